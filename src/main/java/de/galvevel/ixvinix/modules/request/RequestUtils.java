package de.galvevel.ixvinix.modules.request;

import de.galvevel.ixvinix.entity.validate.Action;
import de.galvevel.ixvinix.entity.validate.ObjectDs;
import de.galvevel.ixvinix.modules.ixvinixTransformationRequest;
import de.galvevel.ixvinix.modules.exception.DsModErrorCodes;
import de.galvevel.ixvinix.modules.exception.DsModException;

import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

public class RequestUtils {

    /**
     * Logger for the module
     */
    protected static final Logger LOGGER = Logger.getLogger("de.galvevel.ixvinix.modules.commons");

    /**
     * Returns the action in the request
     * @param request ixvinix transformation request
     * @return action object
     * @throws DsModException
     */
    public static Action getAction(ixvinixTransformationRequest request) throws DsModException {
        // request itself must not be null. Only a missing action is turned into
        // ERR_CODE_MISSING_ACTION.
        Action action = request.getAction();
        if (action == null) {
            throw new DsModException(DsModErrorCodes.ERR_CODE_MISSING_ACTION);
        }
        LOGGER.fine("action: " + action);
        return action;
    }

    /**
     * Returns the action string
     * @param request ixvinix transformation request
     * @return string representation of the action
     * @throws DsModException
     */
    public static String getActionString(ixvinixTransformationRequest request) throws DsModException {
        Action action = getAction(request);
        String actionString = action.getAction();
        // A whitespace-only action counts as missing. The value returned is trimmed, but the
        // logged one is not.
        if ((actionString == null) || (actionString.trim().length() ==0)) {
            throw new DsModException(DsModErrorCodes.ERR_CODE_MISSING_ACTION_STRING);
        }
        LOGGER.fine("actionString: " + actionString);
        return actionString.trim();
    }

    /**
     * Returns the source server
     * @param request ixvinix transformation request
     * @return database ID
     * @throws DsModException
     */
    public static Long getSourceServerId(ixvinixTransformationRequest request) throws DsModException {
        Action action = getAction(request);
        List<ObjectDs> sources = action.getSources();
        // No sources gives -1 instead of an exception, so callers see a sentinel ID rather than an
        // error.
        if ((sources == null) || (sources.isEmpty())) {
            return -1L;
        }
        // Only the first source is used. Any further sources are ignored here.
        return sources.stream().findFirst().get().getServerId();
    }

    /**
     * Returns the source schema name
     * @param request ixvinix transformation request
     * @return Name of the schema
     */
    public static String getSchemaName(ixvinixTransformationRequest request) {
        // Unlike getSourceServerId, nothing is checked here, so a null action or source list
        // throws NullPointerException. Returns the owner of the first source that has one, or an
        // empty string if none does.
        return request.getAction().getSources().stream().map(ObjectDs::getObjectOwner).filter(Objects::nonNull).findFirst().orElseGet(String::new);
    }

    /**
     * Returns the source table name
     * @param request ixvinix transformation request
     * @return Name of the table
     */
    public static String getTableName(ixvinixTransformationRequest request) {
        // Filtered separately from getSchemaName, so table name and schema can come from different
        // sources when the first source lacks one of them.
        return request.getAction().getSources().stream().map(ObjectDs::getObjectName).filter(Objects::nonNull).findFirst().orElseGet(String::new);
    }
}
