/*
 * Pairs each error condition with a fixed numeric code and a message text, both held in the enum
 * constant. getErrorCode and getErrorMessage return that pair, toString returns the message
 * instead of the constant name, and getErrorID maps a number back to its constant by a linear
 * search. Codes fall into thousands ranges, from 1xxx up to 6xxx, but their declaration order is
 * not numeric.
 */
package de.ixvinix.errorhandling;

/**
 * Defines all errors and associated
 * error messages for the ixvinix program
 */
public enum IxvinixErrorID {
	/**
	 * Code 0 marks the absence of an error and has no message text, so both toString and
	 * getErrorMessage give an empty string for it.
	 */
	ERR_NO_ERROR(0,""),
	/**
	 * Code 1 is also what getErrorID returns for any number that matches no constant, so a lookup
	 * of 1 and a lookup of an unused code give the same result.
	 */
	ERR_UNKNOWN(1,"Unknown Error"),
	ERR_JSON_PROCESSING(1000,"Invalid JSON format"),
	ERR_ILLEGAL_PAYLOD(1001,"An illegal payload has been received"),
	ERR_DAO_ERROR(1002,"An error occurred while accessing the data access object"),
	/**
	 * The 11xx entries sit between 1002 and 1010, so declaration order, which sets ordinal() and
	 * compareTo(), does not follow the numeric codes.
	 */
	ERR_UNKNOWN_SERVICE_COMMAND(1101,"An unknown service command has been called"),
	ERR_SERVICE_BRIDGE_NO_CONNECTION(1102,"Local service fallback requires a repository database connection"),
	/**
	 * New constants need a code not used by any other constant, because getErrorID returns the
	 * first declared match and a later duplicate could never be found by code.
	 */
	ERR_UNEXPECTED_REPOSITORY_SQL_ERROR(1010,"Unexpected Error from repository database"),
	ERR_INVALID_VERSION_FORMAT(1011,"Invalid version format"),
	ERR_OBJECT_NOT_FOUND(1015,"Object not found"),
	ERR_UNEXPECTED_IO_ERROR(1020,"Unexpected java I/O Error"),
	ERR_OBJECT_LOCKED(1030,"Object seems to be in edit mode by another user"),
	ERR_UNEXPECTED_FM_ERROR(1040,"Unexpected freemarker Error"),
	ERR_TABLE_NOT_FOUND_IN_IXVINIX_OBJECT(1060,"Requested table not found in repository meta data"),
	/**
	 * The 20xx messages quote media types and charsets with escaped double quotes, so the quote
	 * characters are part of the returned message text.
	 */
	ERR_INVALID_ACCEPT_MEDIA_TYPE(2001,"No matching accept media type for \"application/json\" in request"),
	ERR_INVALID_CONTENT_MEDIA_TYPE(2002,"Expecting content media type \"application/x-www-form-urlencoded\" in token request"),
	ERR_INVALID_JSON_CONTENT_MEDIA_TYPE(2003,"Expecting content media type \"application/json\" in request"),
	ERR_INVALID_CONTENT_CHARSET(2004,"Expecting content character set UTF-8 in token request"),
	ERR_INVALID_METHOD(2005,"Given http method not expected"),
	ERR_PROPERTY_FILE_NOT_FOUND(2006,"Cannot load property file. Unable to start ixvinix auth server"),
	ERR_HTTP_SERVER(2007,"Error while starting the https server"),
	ERR_MISSING_ENCRYPTION_ALGORITHM(2008,"Missing security algorithm"),
	ERR_MISSING_TOKEN_KEYFILE(2009,"Missing keyfile for token"),
	ERR_MISSING_TOKEN_SECRET(2010,"Missing secret for token"),
	ERR_UNSUPPORTED_TOKEN_ALGORITHM(2011,"Unknown algorithm for token"),
	/**
	 * The five DER signature entries differ only in the stage named in parentheses, and their
	 * codes run 2012 to 2016 in the same order.
	 */
	ERR_INVALID_DER_SIGNATURE1(2012,"Not a valid DER Signature (begin)"),
	ERR_INVALID_DER_SIGNATURE2(2013,"Not a valid DER Signature (r)"),
	ERR_INVALID_DER_SIGNATURE3(2014,"Not a valid DER Signature (r.len + s)"),
	ERR_INVALID_DER_SIGNATURE4(2015,"Not a valid DER Signature (s.len)"),
	ERR_INVALID_DER_SIGNATURE5(2016,"Illegal DER Signature with s and r are zero"),
	ERR_INVALID_RS_SIGNATURE1(2017,"Illegal RS Signature length"),
	ERR_INVALID_RS_SIGNATURE2(2018,"Illegal RS Signature with s and r are zero"),
	ERR_INVALID_ENCRYPTION_CLASS(2019,"Unsupported encrypted key class"),
	ERR_PARSE_PRIVATE_KEY(2020,"Error while parsing private key"),
	ERR_MISSING_PRIVATE_KEY_PASSWORD(2021,"No password given for private key"),
	ERR_GENERAL_ERROR_PRIVATE_KEY(2022,"Error during loading private key"),
	ERR_KEYFILE_NOT_FOUND(2023,"Cannot open key file"),
	ERR_GENERAL_ERROR_PUBLIC_KEY(2024,"Error during loading public key"),
	ERR_GENERAL_ERROR_CREATE_SIGNATURE(2025,"Error during signature creation"),
	ERR_GENERAL_ERROR_VALIDATE_SIGNATURE(2026,"Error during validation of signature"),
	ERR_OBJECT_JSON_CONVERSION(2027,"Error during converting an object to json"),
	ERR_JSON_OBJECT_CONVERSION(2028,"Error during converting a json string to an object"),
	ERR_DURING_READ_FROM_FILE(2029,"Error while reading from file"),
	ERR_INVALID_AUTHENTICATION_MODE(2030,"Unsupported authentication mode given"),
	ERR_INVALID_JWT(2031,"Invalid JWT. Must have 3 parts"),
	ERR_INVALID_JWT_HEADER_TYPE(2032,"Invalid JWT header. typ=JWT expected"),
	ERR_INVALID_JWT_SIGNATURE(2033,"Signature of JWT is not valid"),
	ERR_JWT_EXPIRED(2034,"JWT expired"),
	

	/**
	 * The store entries come in groups of three (load, open, save), one group for environment data
	 * from 2035 and one for permission data from 2038.
	 */
	ERR_LOAD_ENVIRONMENT_FROM_STORE(2035,"Error while reading environment data"),
	ERR_OPEN_ENVIRONMENT_STORE(2036,"Error while opening environment store"),
	ERR_SAVE_ENVIRONMENT_FROM_STORE(2037,"Error while saving environment data"),
	
	ERR_LOAD_PERMISSION_FROM_STORE(2038,"Error while reading permission data"),
	ERR_OPEN_PERMISSION_STORE(2039,"Error while opening permission store"),
	ERR_SAVE_PERMISSION_FROM_STORE(2040,"Error while saving permission data"),
	
	/**
	 * The database read errors take one code per data set, running 2041 to 2047.
	 */
	ERR_LOAD_USER_FROM_DB(2041,"Error while reading user data from db"),
	ERR_LOAD_USER_LOGIN_FROM_DB(2042,"Error while reading user login data from db"),
	ERR_LOAD_ROLE_FROM_DB(2043,"Error while reading role data from db"),
	ERR_LOAD_USER_2_ROLE_FROM_DB(2044,"Error while reading user to role data from db"),
	ERR_LOAD_USER_RIGHT_FROM_DB(2045,"Error while reading user right data from db"),
	ERR_LOAD_USER_2_USER_RIGHT_FROM_DB(2046,"Error while reading user to user right data from db"),
	ERR_LOAD_ROLE_2_USER_RIGHT_FROM_DB(2047,"Error while reading role to user right data from db"),
	
	ERR_MISSING_STORAGE_CLASS(2048,"Property for storageClass not given"),
	ERR_WRONG_OR_MISSING_STORAGE_CLASS(2049,"Cannot find class for storageClass property"),
	ERR_STORAGE_CLASS_CONSTRUCTOR(2050,"Cannot find Constructor for given storageClass property"),
	ERR_MISSING_STORAGE_URL(2051,"Property for storageUrl not given"),
	ERR_MISSING_STORAGE_USER(2052,"Property for storageUser not given"),
	ERR_MISSING_STORAGE_PASSWORD(2053,"Property for storagePassword not given"),
	ERR_UNKNOWN_SYSTEM_USER(2054,"user at system not known"),
	ERR_USER_ID_NOT_FOUND(2055,"user_id not found in dataStore"),
	ERR_CANNOT_RETRIEVE_USER(2056,"unable to retrieve user name from system"),
	ERR_CANNOT_RETRIEVE_DOMAIN(2057,"unable to retrieve domain name from system"),
	ERR_CANNOT_RETRIEVE_HOSTNAME(2058,"unable to read host name from system"),
	ERR_UNSUPPORTED_OS(2059,"unsupported operating system"),
	ERR_JWT_EMPTY(2060,"JWT is empty"),
	ERR_JWT_MISSING(2061,"JWT is missing in result"),
	ERR_JWT_UNSUCCESSFUL_REQUEST(2062,"JWT request without success"),
	ERR_INVALID_JSON(2063,"Invalid Json encountered"),
	ERR_MISSING_AUTH_SERVER_URL(2064,"Url to ixvinix authentification server not given"),
	ERR_MISSING_AUTH_SERVER_ENDPOINT(2065,"Endpoint to ixvinix authentification server not given"),
	ERR_HTTP_CONNECTION_FAILED(2066,"Cannot connect to remote server"),
	ERR_HTTP_READ_FAILED(2067,"Cannot read response from remote server"),
	ERR_REMOTE_SERVICE_ERROR(2068,"Remote service returned an error"),
	ERR_HOST_NOT_SUPPORTED(2069,"Remote host service version is not supported"),
	
	/**
	 * The ERR_CTL_ group starts at 2102 and is declared out of numeric order, for example 2115
	 * before 2112; no code from 2102 to 2129 appears twice.
	 */
	ERR_CTL_ACCESS_DENIED(2102,"Access denied. No rights for the given request"),
	ERR_CTL_ENV_LOCKED(2103,"Environments are already locked by another user"),
	ERR_CTL_ENV_NOT_LOCKED(2104,"Environments not locked or lock has expired"),
	ERR_CTL_ENV_SAVE_EMPTY(2105,"Cannot save empty or missing Environments"),
	ERR_CTL_ENV_INVALID_ROOTS(2115,"Domains with transformation environments must have exactly one root (no parent)"),
	ERR_CTL_DOMAIN_LOCKED(2112,"Domains are already locked by another user"),
	ERR_CTL_DOMAIN_NOT_LOCKED(2113,"Domains not locked or lock has expired"),
	ERR_CTL_DOMAIN_SAVE_EMPTY(2114,"Cannot save missing Domains"),
	ERR_CTL_PERM_LOCKED(2106,"Permissions are already locked by another user"),
	ERR_CTL_PERM_NOT_LOCKED(2107,"Permissions not locked or lock has expired"),
	ERR_CTL_PERM_SAVE_EMPTY(2108,"Cannot save empty or missing Permissions"),
	ERR_CTL_TIME_OUT(2109,"Timeout of operation"),
	ERR_CTL_UNKNOWN_CHANGE_LISTENOR_ID(2110,"Unknown Change Listener ID"),
	ERR_CTL_UNEXPECTED_EXCEPTION(2111,"Unexpected exception"),
	ERR_CTL_ICONS_LOCKED(2116,"Icon library is already locked by another user"),
	ERR_CTL_ICONS_NOT_LOCKED(2117,"Icon library not locked or lock has expired"),
	ERR_CTL_ICONS_SAVE_EMPTY(2118,"Cannot save missing icon list"),
	ERR_CTL_CONNECTIONS_LOCKED(2119,"Connections are already locked by another user"),
	ERR_CTL_CONNECTIONS_NOT_LOCKED(2120,"Connections not locked or lock has expired"),
	ERR_DOMAIN_INSTANCE_NOT_OPEN(2121,"Domain instance is not open"),
	ERR_SQL_FORMATTER_NO_TRANSDB(2122,"No TransDB connection available for SQL formatter"),
	ERR_SQL_FORMATTER_NO_CONNECTION_ITEM(2123,"TransDB connection not found in editor tree"),
	ERR_SQL_FORMATTER_NO_DOMAIN(2124,"No domain instance for TransDB connection"),
	ERR_GUI_TAB_OPEN_OR_LOAD(2125,"Failed to open or load editor tab"),
	ERR_GUI_SETTINGS_LOAD(2126,"Failed to load GUI settings"),
	ERR_GUI_CONFIG_CATALOG_MISSING(2127,"Configuration catalog is not loaded"),
	ERR_GUI_CLASS_HISTOGRAM(2128,"Failed to read the live class histogram"),
	ERR_GUI_TRIGGER_TABLE(2129,"Failed to load the action trigger table"),
	
	/**
	 * The 3xxx range holds only this template entry.
	 */
	ERR_MISSING_TEMPLATE(3001,"Template not found in ixvinix configuration"),
	
	ERR_LOAD_CONNECTIONS_BY_GUI(4001,"Database is not reachable or wrong connection parameters are used."),
	ERR_REST_CONNECTION_ERROR(4010,"REST services are not reachable or wrong connection parameters are used."),
	ERR_REST_UNKNOWN_ERROR(4011,"Unknown error while connecting to rest services."),
	ERR_REST_OBJECT_NOT_FOUND(4020,"Object not found."),
	ERR_UNSUPPORTED_IMAGE(4021,"Unsupported or unreadable image file"),
	
	ERR_WHILE_PROJECT_DEPLOYMENT(5001,"Error while deploying project"),
	ERR_CONNECTION_VALIDATION_FAILED(5002,"Connection validation failed"),
	
	ERR_DEPLOYMENT_PARENT_FOLDER_ATTRIBUTES(6001,"Parent folder attributes are not set correctly"),
	ERR_UNSUPPORTED_ENTITY_TYPE(6002,"Entity type not supported in the current operation"),
	ERR_MISSING_ENTITY_ID(6003,"Entity Id is missing in the current operation"),
	ERR_TIMEOUT_DURING_CHANGE_WAIT(6004,"Timeout during wait for a change event"),
	ERR_EXCEL_SHEET_NOT_FOUND(6005,"Excel sheet not found"),
	/**
	 * Java string literals are not interpolated, so the message contains the literal characters
	 * ${templaterow}.
	 */
	ERR_EXCEL_TEMPLATE_ROW_NOT_FOUND(6006,"Placeholder ${templaterow} not found"),
	ERR_EXCEL_TEMPLATE_FILE_NOT_FOUND(6007,"Excel template file not found or not accessible"),
	
	/**
	 * The mail errors occupy 6101 to 6105, separate from the 600x entries above.
	 */
	ERR_MAIL_UNKNOWN_PREFIX(6101,"Unknown recipient prefix in email address list"),
	ERR_MAIL_MISSING_TO(6102,"Email recipient list has no TO address"),
	ERR_MAIL_EMPTY_RECIPIENT_ADDRESS(6103,"Email recipient prefix has no address"),
	ERR_MAIL_MESSAGING_FAILED(6104,"Email messaging failed"),
	/**
	 * The last constant has no trailing comma, and the semicolon on its own line ends the constant
	 * list before the fields.
	 */
	ERR_MAIL_OPERATION_FAILED(6105,"Send mail operation failed")
	
	;

	/**
	 * Both fields are final and package-private, so classes in this package can read them directly
	 * but nothing can change them after construction.
	 */
	final String errorMessage;
	final int errorCode;
	
	/**
	 * Parameter order is code then message, matching the constant declarations, while the
	 * assignments run the other way round.
	 */
	IxvinixErrorID(int errorCode, String errorMessage){
		this.errorMessage = errorMessage;
		this.errorCode = errorCode;
	}
	
	/**
	 * Returns the number given in the constant's declaration, which is independent of ordinal().
	 */
	public int getErrorCode() {
		return errorCode;
	}
	
	/**
	 * Returning the message means string concatenation and printing show the message text, not the
	 * constant name; name() and valueOf(String) still work with the constant name.
	 */
	@Override
	public String toString() {
		return errorMessage;
	}
	
	/**
	 * Returns the same text as toString, for callers that want the message explicitly.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Reverse lookup from a numeric code, for example 2034 gives ERR_JWT_EXPIRED, and 9999, which
	 * no constant uses, gives ERR_UNKNOWN.
	 */
	public static IxvinixErrorID getErrorID(int errorCode) {
		// values() returns a new array on each call, and the search is linear in the number of
		// constants.
		for (IxvinixErrorID errorID : IxvinixErrorID.values()) {
			// The comparison uses the field directly and stops at the first constant whose code
			// matches.
			if (errorID.errorCode == errorCode) {
				return errorID;
			}
		}
		// Unmatched codes fall back to ERR_UNKNOWN instead of null, so callers need no null check.
		return IxvinixErrorID.ERR_UNKNOWN;
	}
}
