package de.galvevel.ixvinix.entity.sheet;

import de.ixvinix.errorhandling.IxvinixError;
import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;
import de.galvevel.ixvinix.repository.dstransformation.DsTransformationFolder;
import de.galvevel.ixvinix.utils.ThrowingConsumer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Building the entity tree "Sheet", a description of a Ixvinix Sheet.
 */
public class SheetBuilder {

	/* 
	 * The SQL statement for reading the diagram group (Sheet) 
	 * by folder Id
	 * 
	 */
	private static final String SHEETS_BY_FOLDER 	= "\tSELECT sqts_diagram_group_id\n"
			+ "       , sqts_diagram_group_name\n"
			+ "       , sqts_diagram_group_order\n"
			+ "       , sqts_diagram_folder_id\n"
			+ "       , is_workflow\n"
			+ "       , start_mode\n"
			+ "       , analyse_freq\n"
			+ "       , sheet_documentation\n"
			+ "    FROM vv_sqts_diagram_group\n"
			+ "   WHERE sqts_diagram_folder_id = ?\n"
			+ "ORDER BY sqts_diagram_group_order";
	
	/*
	 * The SQL statement for reading the diagram group (Sheet)
	 */
	private static final String SHEETS 		= "SELECT sheet_documentation\n"
			+ "\t , sqts_diagram_group_name\n"
			+ "\t , sqts_diagram_group_order\n"
			+ "\t , sqts_diagram_folder_id\n"
			+ "  FROM tv_sqts_diagram_group\n"
			+ " WHERE sqts_diagram_group_id = ?\n"
			+ "   AND sqdv_valid_from_dt <= ?\n"
			+ "   AND sqdv_valid_to_dt > ?\n"
			+ "   AND sqdv_delete_flag = 'N'";

	/*
	 * The SQL statement for reading the actions
	 */
	private static final String ACTIONS		= "SELECT sqts_action_id\n"
			+ "\t , action\n"
			+ "\t , documentation\n"
			+ "\t , action_type\n"
			+ "\t , action_name\n"
			+ "\t , sqts_diagram_group_id\n"
			+ "  FROM tv_sqts_action\n"
			+ " WHERE COALESCE(?, sqts_diagram_group_id) = sqts_diagram_group_id\n"
			+ "   AND COALESCE(?, sqts_action_id) = sqts_action_id\n"
			+ "   AND sqdv_valid_from_dt <= ?\n"
			+ "   AND sqdv_valid_to_dt > ?\n"
			+ "   AND sqdv_delete_flag = 'N'\n"
			+ " ORDER BY sqts_action_id";

	/*
	 * The SQL statement for reading the action attributes (parameters) for an action 
	 */
	private static final String ATTRIBUTES		= "SELECT def.attr_name\n"
			+ "\t , COALESCE (attr.ATTR_VALUE, def.DEFAULT_VALUE) AS attr_value\n"
			+ "\t , CASE WHEN attr.ATTR_TYPE IS NULL THEN 'Y' ELSE 'N' END is_default\n"
			+ "\t , def.attr_data_type\n"
			+ "  FROM (SELECT CAST(? AS NUMBER) actionid, CAST(? AS TIMESTAMP) refdate FROM DUAL) param\n"
			+ " INNER JOIN tv_sqts_action act\n"
			+ "\t\t ON (param.actionid = act.sqts_action_id\n"
			+ "\t\tAND act.sqdv_valid_from_dt <= param.refdate\n"
			+ "\t\tAND act.sqdv_valid_to_dt > param.refdate\n"
			+ "\t\tAND act.sqdv_delete_flag = 'N')\n"
			+ " INNER JOIN tv_sqts_action_attr_definition def\n"
			+ "\t\t ON (act.action_type = def.action_type\n"
			+ "\t\tAND def.sqdv_valid_from_dt <= param.refdate\n"
			+ "\t\tAND def.sqdv_valid_to_dt > param.refdate\n"
			+ "\t\tAND def.sqdv_delete_flag = 'N')\n"
			+ "  LEFT OUTER JOIN tv_sqts_action_attribute attr\n"
			+ "\t\t\t   ON (attr.sqts_action_id = param.actionid\n"
			+ "\t\t\t  AND def.attr_name = attr.attr_type\n"
			+ "\t\t\t  AND attr.sqdv_valid_from_dt <= param.refdate\n"
			+ "\t\t\t  AND attr.sqdv_valid_to_dt > param.refdate\n"
			+ "\t\t\t  AND attr.sqdv_delete_flag = 'N')\n"
			+ " ORDER BY def.attr_name";

	/*
	 * The SQL statement for reading the default action attributes (parameters) for a new action 
	 */
	private static final String DEFAULT_ATTRIBUTES		= "SELECT def.action_type\n"
			+ "\t , def.attr_name\n"
			+ "\t , def.attr_data_type\n"
			+ "\t , def.default_value\n"
			+ "  FROM (SELECT CAST(? AS VARCHAR(40)) action_type, CAST(? AS TIMESTAMP) refdate FROM dual) ref\n"
			+ "\t , tv_sqts_action_attr_definition def\n"
			+ " WHERE def.action_type = ref.action_type\n"
			+ "   AND def.sqdv_valid_from_dt <= ref.refdate\n"
			+ "   AND def.sqdv_valid_to_dt > ref.refdate\n"
			+ "   AND def.sqdv_delete_flag = 'N'";

	/*
	 * The SQL statement for reading the source edges
	 */
	private static final String SOURCES		= "SELECT sqts_action_source_id AS id\n"
			+ "\t , sqts_action_id AS to_node\n"
			+ "\t , sqts_object_id AS from_node\n"
			+ "  FROM tv_sqts_action_source\n"
			+ " WHERE sqts_diagram_group_id = ?\n"
			+ "   AND sqdv_valid_from_dt <= ?\n"
			+ "   AND sqdv_valid_to_dt > ?\n"
			+ "   AND sqdv_delete_flag = 'N'\n"
			+ "ORDER BY sqts_action_source_id";

	/*
	 * The SQL statement for reading the target edges
	 */
	private static final String TARGETS		= "SELECT sqts_action_target_id AS id\n"
			+ "\t , sqts_action_id AS from_node\n"
			+ "\t , sqts_object_id AS to_node\n"
			+ "  FROM tv_sqts_action_target\n"
			+ " WHERE sqts_diagram_group_id = ?\n"
			+ "   AND sqdv_valid_from_dt <= ?\n"
			+ "   AND sqdv_valid_to_dt > ?\n"
			+ "   AND sqdv_delete_flag = 'N'\n"
			+ "ORDER BY sqts_action_target_id";

	/*
	 * The SQL statement for reading the layout of the nodes
	 */
	private static final String LAYOUTS	= "SELECT sqts_layout_id\n"
			+ "\t , layout_type\n"
			+ "\t , posx\n"
			+ "\t , posy\n"
			+ "\t , width\n"
			+ "\t , height\n"
			+ "  FROM tv_sqts_layout\n"
			+ " WHERE sqts_diagram_group_id = ?\n"
			+ "   AND sqdv_valid_from_dt <= ?\n"
			+ "   AND sqdv_valid_to_dt > ?\n"
			+ "   AND sqdv_delete_flag = 'N'\n"
			+ " ORDER BY layout_type, sqts_layout_id";

	/*
	 * The SQL statement for reading the folder structure
	 */
	private static final String FOLDERS 	= "SELECT sqts_diagram_folder_id\n"
			+ "\t , sqts_diagram_folder_name\n"
			+ "\t , sqts_diagram_folder_order\n"
			+ "\t , sqts_parent_diagram_folder_id\n"
			+ "  FROM tv_sqts_diagram_folder\n"
			+ " WHERE sqdv_valid_from_dt <= ?\n"
			+ "   AND sqdv_valid_to_dt > ?\n"
			+ "   AND sqdv_delete_flag = 'N'";

	/*
	 * The SQL statement for reading db objects
	 */
	private static final String OBJECTS 	= "SELECT sqts_object_id\n"
			+ "\t , interface_type\n"
			+ "\t , tab_name\n"
			+ "\t , tab_owner\n"
			+ "\t , partition_name\n"
			+ "\t , sqts_object_type_id\n"
			+ "\t , database_id\n"
			+ "\t , interface_type\n"
			+ "\t  ,\tobj_description\n"
			+ "  FROM tv_sqts_object\n"
			+ " WHERE sqts_diagram_group_id = ?\n"
			+ "   AND sqdv_valid_from_dt <= ?\n"
			+ "   AND sqdv_valid_to_dt > ?\n"
			+ "   AND sqdv_delete_flag = 'N'\n"
			+ " ORDER BY sqts_object_id";

	
	/*
	 * The SQL statement for reading the trigger list
	 */
	private static final String TRIGGERS 	= "SELECT action_id\n"
			+ "\t , trigger_name\n"
			+ "\t , statement_set_name\n"
			+ "  FROM tv_ixvinix_action_trigger\n"
			+ " WHERE sqts_diagram_group_id = ?\n"
			+ "   AND sqdv_valid_from_dt <= ?\n"
			+ "   AND sqdv_valid_to_dt > ?\n"
			+ "   AND sqdv_delete_flag = 'N'\n"
			+ "   ORDER BY action_id, trigger_name";
	
	/**
	 * the open database connection.
	 */
	private final Connection conn;
	
	/**
	 * SheetBuilder
	 * @param connection			the connection
	 */
	public SheetBuilder(Connection connection) {
		// The connection belongs to the caller. This class never closes it, and each method closes
		// only its own statements and result sets.
		conn = connection;
	}
	
	/*
	 * Constants and enums
	 */
	/** Format of the ixvinix sheet object */
	public enum Format { 
		
		/** the Sheet Specification format */
		FORMAT_EXPORT, 
		
		/** 
		 * The delete format, only the sheet attributes are read.
		 */
		FORMAT_DELETE,
		
		/** the Execution format. */
		FORMAT_EXECUTE
		}
	
	/**
	 * build a Sheet entity out of the Ixvinix database tables from table "tv_sqts_diagram_group".
	 * Sheet parameter, Executor parameter 
	 * @param sheetId	id of the sheet
	 * @param format    the format of the sheet
	 * @return the Sheet entity tree
	 * @throws SQLException ...
	 * @throws IxvinixException ...
	 */
	public Sheet build(long sheetId, Format format) throws SQLException, IxvinixException {
		// One timestamp is used for every query of the build, so all tables are read as of the
		// same instant. A row is valid when valid_from <= refDate < valid_to.
		Timestamp refDate = new Timestamp(System.currentTimeMillis());
		return build(sheetId, null, format, refDate);
	}
	
	/**
	 * build a Sheet from the Ixvinix database tables from table "tv_sqts_diagram_group"
	 * Sheet parameter, Executor parameter.
	 * @param sheetId	id of the sheet
	 * @param format    the format of the sheet
	 * @param refDate 	sets the reference date for reading the information
	 * @return the Sheet entity tree
	 * @throws Exception ...
	 */
	public Sheet build(long sheetId, Format format, Timestamp refDate) throws Exception {
		return build( sheetId, null, format, refDate);
	}
	
	/**
	 * build a list of Sheet from the Ixvinix database tables from table "tv_sqts_diagram_folder"
	 * @param folderId the folder id
	 * @return the list of Sheet entity tree
	 * @throws Exception ...
	 */
	public List<Sheet> buildByFolderId( long folderId) throws Exception {
		return readSheetByFolderId(folderId);
	}
	
	/**
	 * build a Sheet which contains the action with the given id.
	 * @param actionId	id of the action
	 * @param format    the format of the sheet
	 * @param refDate 	sets the reference date for reading the information
	 * @return the Sheet entity tree
	 * @throws Exception ...
	 */
	public Sheet buildForAction(Long actionId, SheetBuilder.Format format, Timestamp refDate) throws Exception {
		return build(null, actionId, format, refDate);
	}
	
	/**
	 * build a Sheet entity out of the Ixvinix database tables from table "tv_sqts_diagram_group".
	 * Sheet parameter, Executor parameter 
	 * @param sheetId	id of the sheet
	 * @param actionId	id of the action in the sheet
	 * @param format    the format of the sheet
	 * @param refDate 	sets the reference date for reading the information
	 * @return the Sheet entity tree
	 * @throws SQLException ...
	 * @throws IxvinixException ...
	 */
	private Sheet build(Long sheetId, Long actionId, Format format, Timestamp refDate) throws SQLException, IxvinixException {
		/* Anlegen des Ausgabeobjekts */
		Sheet sheet = Sheet.createSheet(0L,"unnamned");
		
		/* read the actions (if actionId is set only read this action) */
		sheetId = readActions(sheetId, actionId, format, refDate, sheet);

		// Actions are read before this check because readActions supplies the sheet id when the
		// build started from an action id. The delete format then replaces the sheet, so the
		// actions already read are dropped and only the sheet attributes are returned.
		if (format == Format.FORMAT_DELETE) {
			/*
			 * Only the sheet attributes are returned, without actions.
			 */
			sheet = Sheet.createSheet(0L, "unnamned");
			readSheet(sheetId, format, refDate, sheet);
			return sheet;
		}

		/* read the sheet */
		readSheet(sheetId, format, refDate, sheet);

		/* read the edges of the sheet */
		readEdges(sheet, SOURCES, sheetId, refDate);
		// Edges must be read after the actions and before the objects, because the filter in
		// readEdges only sees nodes already added.
		readEdges(sheet, TARGETS, sheetId, refDate);

		/* read the objects (tables) connected with the sheet */
		readObjects(sheetId, refDate, sheet);

		/* read last the layout (x/y position of the actions) for documentation */
		if (format == Format.FORMAT_EXPORT) {
			// The layout is only read for export. Its ids are looked up as node ids, so every node
			// the layout should reach must already be added.
			readLayout(sheetId, refDate, sheet);
		}
		
		/* read the trigger list */
		readTrigger(sheetId, refDate, sheet);

		return sheet;
	}

	/**
	 * Read the layout of the sheet nodes
	 * If the GUI is used for documentation.
	 * @param sheetId	id of the sheet
	 * @param refDate 	sets the reference date for reading the information
	 * @param sheet   	the sheet in which the layout should be set.
	 * @throws SQLException ...
	 */
	private void readLayout(Long sheetId, Timestamp refDate, Sheet sheet) throws SQLException {
		try (PreparedStatement readLayout = conn.prepareStatement(LAYOUTS);) {
			readLayout.setLong(1, sheetId);
			readLayout.setTimestamp(2, refDate);
			readLayout.setTimestamp(3, refDate);
			try (ResultSet rs = readLayout.executeQuery();) {
				while (rs.next()) {
					long id = rs.getLong("sqts_layout_id");
					SheetNodeLayout layout = new SheetNodeLayout(
							rs.getDouble("posx"),
							rs.getDouble("posy"),
							rs.getDouble("width"),
							rs.getDouble("height")
							);
					
					SheetNode node = sheet.getNode(id);
					// Layout rows whose id matches no node are ignored.
					if (node != null) {
						node.setLayout(layout);
					}
				}
			}
		}
		
	}

	/**
	 * Read the triggers of the sheet nodes
	 * @param sheetId	id of the sheet
	 * @param refDate 	sets the reference date for reading the information
	 * @param sheet		the sheet to which the trigger should be added
	 * @throws SQLException ...
	 */
	private void readTrigger(Long sheetId, Timestamp refDate, Sheet sheet) throws SQLException {
		try (PreparedStatement readTrigger = conn.prepareStatement(TRIGGERS);) {
			readTrigger.setLong(1, sheetId);
			readTrigger.setTimestamp(2, refDate);
			readTrigger.setTimestamp(3, refDate);
			try (ResultSet rs = readTrigger.executeQuery();) {
				long last_id = 0;
				Map<String, String> actionTriggerList = null;
				
				while (rs.next()) {
					long id = rs.getLong("action_id");
					
					// new trigger entry, set old trigger list into node
					if (actionTriggerList != null && id != last_id) {
						// Triggers for an action id that is not a node of the sheet are discarded.
						SheetNode node = sheet.getNode(last_id);
						if (node != null) {
							node.setTrigger(actionTriggerList);
						}
						actionTriggerList = null;
					}
						
					// The trigger grouping relies on the query's ORDER BY action_id, which keeps
					// each action's rows consecutive. Example: rows for actions 5, 5, 7 give node
					// 5 two triggers and node 7 one. last_id is only read once a list exists, so
					// its starting value of 0 is never used.
					if (actionTriggerList == null) {
						actionTriggerList = new HashMap<String, String>(); 
						last_id = id;
					}
					String triggerName = rs.getString("trigger_name");
					String statementSetName = rs.getString("statement_set_name");
					// A NULL statement set is stored as an empty string. A repeated trigger name
					// for the same action keeps the last row's value.
					actionTriggerList.put(triggerName, statementSetName == null ? "" : statementSetName);
				}
				
				// last trigger entry
				if (actionTriggerList != null) {
					SheetNode node = sheet.getNode(last_id);
					if (node != null) {
						node.setTrigger(actionTriggerList);
					}					
				}
			}			
		}		
	}

	
	
	/**
	 * read all Objects/Nodes in the Sheet
	 * Characteristic attributes:
	 * 			- tab_name: Name of the Object
	 * 			- tab_owner: in our case the schema / database name
	 * 			- partition_name: maybe partition
	 * 			- sqts_object_type_id: Type of the Object Table 
	 * 
	 * @param sheetId	id of the sheet
	 * @param refDate 	sets the reference date for reading the information
	 * @param sheet		the sheet to which the objects should be added
	 * @throws SQLException ...
	 */
	private void readObjects(Long sheetId, Timestamp refDate, Sheet sheet) throws SQLException {
		try (PreparedStatement readObjects = conn.prepareStatement(OBJECTS)){
			readObjects.setLong(1, sheetId);
			readObjects.setTimestamp(2, refDate);
			readObjects.setTimestamp(3, refDate);
			try (ResultSet rsReadObjects = readObjects.executeQuery();) {
				while (rsReadObjects.next()) {
					long object_id = rsReadObjects.getLong("sqts_object_id");
					// Object node attributes use the keys field2, field3, objectTypeId,
					// connectionId and dependency, which consumers look up by these names.
					SheetNode node = SheetNode.createObjectNode(object_id, rsReadObjects.getString("tab_name")); 
					node.addAttribute("field2", rsReadObjects.getString("tab_owner"));
					node.addAttribute("field3", rsReadObjects.getString("partition_name"));
					node.addAttribute("objectTypeId", rsReadObjects.getString("sqts_object_type_id"));
					node.addAttribute("connectionId", rsReadObjects.getString("database_id"));
					node.addAttribute("dependency", rsReadObjects.getString("interface_type"));
					sheet.addNode(node);
				}
			}
		}
	}

	/**
	 * readActions read the actions from the actions table.
	 * @param sheetId	id of the sheet
	 * @param actionId  id of the read action
	 * @param refDate 	sets the reference date for reading the information
	 * @param format	the format of the sheet
	 * @param sheet		the sheet to which the actions should be added
	 * @return the sheet id of the last read action
	 * @throws SQLException 
	 */
	public Long readActions( Long sheetId, Long actionId, Format format, Timestamp refDate, Sheet sheet) throws SQLException {
		try (PreparedStatement readAction = conn.prepareStatement(ACTIONS);
			 PreparedStatement readAttributes = conn.prepareStatement(ATTRIBUTES);
				) {
			// A null bind turns COALESCE(?, col) = col into col = col, which switches that filter
			// off. A row whose own column is NULL still never matches.
			if ( sheetId == null) {
				readAction.setNull(1, JDBCType.BIGINT.getVendorTypeNumber());
			}
			else {
				readAction.setLong(1,  sheetId);
			}
			if ( actionId == null) {
				readAction.setNull(2, JDBCType.BIGINT.getVendorTypeNumber());
			}
			else {
				readAction.setLong(2,  actionId);
			}
			readAction.setTimestamp(3, refDate);
			readAction.setTimestamp(4, refDate);
			
			
			try (ResultSet rsReadAction = readAction.executeQuery();) {
				/* gelesen in den Speicher holen */
				while (rsReadAction.next()) {
					// Both locals are overwritten per row. The sheet id returned is therefore the
					// diagram group of the last action read, which is how buildForAction learns
					// which sheet to read.
					actionId = rsReadAction.getLong("sqts_action_id");
					// get the diagram_group id from the action with the parent diagram_group 
					// it could be different from the actionList
					sheetId = rsReadAction.getLong("sqts_diagram_group_id");
					
					SheetNode node = SheetNode.createActionNode(actionId, rsReadAction.getString("action_name")); 
					node.addAttribute("action", rsReadAction.getString("action"));
					node.addAttribute("module", rsReadAction.getString("action_type"));
					/* documentation is only read for the export format */
					if (format == Format.FORMAT_EXPORT) {
						// Documentation is only added in the export format, so execute builds
						// carry no documentation attribute.
						node.addAttribute("documentation", rsReadAction.getString("documentation"));
					}
					
					/* read the attributes for the actions */
					readActionAttributes(actionId, node, format, refDate, readAttributes);
					sheet.addNode(node); 
				}
			}
		}
		// If no action row matched, the sheet id passed in is returned unchanged.
		return sheetId;
	}

	
	/**
	 * read Sheet from the database table
	 * by folderId
	 * 
	 * @param folderId	folder id of the sheet
	 * 
	 * @return the sheet entity.
	 * @throws Exception ...
	 */
	private List<Sheet> readSheetByFolderId(Long folderId) throws Exception {
		List<Sheet> sheets = new ArrayList<>();
		try (PreparedStatement readSheetsByFolder = conn.prepareStatement(SHEETS_BY_FOLDER);) {
			readSheetsByFolder.setLong(1, folderId);
			try (ResultSet rsReadSheet = readSheetsByFolder.executeQuery();) {
				Sheet sheet;
				while (rsReadSheet.next())  {
					sheet = new Sheet();
					// This query reads the vv_ view without a reference date, and it adds no
					// folder path or actions.
					Long sheetId = rsReadSheet.getLong("sqts_diagram_group_id");
					sheet.setId(sheetId);
					sheet.addAttribute("name", rsReadSheet.getString("sqts_diagram_group_name"));
					sheet.addAttribute("documentation", rsReadSheet.getString("sheet_documentation"));
					sheet.addAttribute("order", rsReadSheet.getString("sqts_diagram_group_order"));
					// folder_id comes from the parameter, not from the result column.
					sheet.addAttribute("folder_id", folderId.toString());
					
					sheets.add(sheet);
				}
			}
		}
		return sheets;
	}
	
	/**
	 * read Sheet from the database table
	 * @param sheetId	id of the sheet
	 * @param format    format of the sheet
	 * @param refDate 	sets the reference date for reading the information
	 * @param sheet		the sheet to which the attributes should be added
	 * @throws SQLException ...
	 * @throws IxvinixException ...
	 */
	private void readSheet(Long sheetId, Format format, Timestamp refDate, Sheet sheet) throws SQLException, IxvinixException {
		
		try (PreparedStatement readSheet = conn.prepareStatement(SHEETS);) {
			// A build for an action that was not found has no sheet id; no row matches then.
			readSheet.setObject(1, sheetId, JDBCType.BIGINT);
			readSheet.setTimestamp(2, refDate);
			readSheet.setTimestamp(3, refDate);
			try (ResultSet rsReadSheet = readSheet.executeQuery();) {
				/* gelesen in den Speicher holen */
				if (rsReadSheet.next())  {
					sheet.setId(sheetId);
					sheet.addAttribute("name", rsReadSheet.getString("sqts_diagram_group_name"));
					/* documentation is only read for the export format */
					if ( format == Format.FORMAT_EXPORT) { 
						// order and documentation are only set for export. name and the folder
						// attributes are set in every format.
						sheet.addAttribute("documentation", rsReadSheet.getString("sheet_documentation"));
						sheet.addAttribute("order", rsReadSheet.getString("sqts_diagram_group_order"));
					}
					
					String folderId = rsReadSheet.getString("sqts_diagram_folder_id");
					// sqts_diagram_folder_id must be a non-null number here, since parseLong
					// throws NumberFormatException otherwise.
					long longFolderId = Long.parseLong(folderId);
					sheet.addAttribute("folder_id", folderId);
					// All folders valid at refDate are loaded on each call, so that the path can
					// be built up through the parents.
					Map<Long, DsTransformationFolder> folderMap = loadFolders(refDate, conn);
					sheet.addAttribute("folder", getFolderPathFromMap(longFolderId, folderMap));
					
				}
				else {
					// A sheet with no version valid at refDate, or one marked deleted, raises the
					// not-found error rather than returning an empty sheet.
					IxvinixError ixvinixError = new IxvinixError(
							IxvinixErrorID.ERR_REST_OBJECT_NOT_FOUND, 
							"ixvinix service",
							"Read Sheet", 
							this.getClass().getName(), 
							"Sheet: " + sheetId + " not found");
					throw new IxvinixException(ixvinixError);
				}							
			}
		}	
	}
	
	/**
	 * Read the folders.
	 * @param refDate     the field date
	 * @param conn   connection to the database
	 * @return a folder map
	 * @throws SQLException ...
	 */
	private static Map<Long, DsTransformationFolder> loadFolders(Timestamp refDate, Connection conn)
			throws SQLException {
		Map<Long, DsTransformationFolder> resultMap = new HashMap<>();
		try (PreparedStatement stmnt = conn.prepareStatement(FOLDERS);) {
			stmnt.setTimestamp(1, refDate);
			stmnt.setTimestamp(2, refDate);
			try (ResultSet rs = stmnt.executeQuery();) {
				while (rs.next()) {
					long diagramFolderId = rs.getLong("sqts_diagram_folder_id");
					String diagramFolderName = rs.getString("sqts_diagram_folder_name");
					String diagramFolderOrder = rs.getString("sqts_diagram_folder_order");
					Long parentDiagramFolderId = rs.getLong("sqts_parent_diagram_folder_id");
					// getLong returns 0 for SQL NULL, so wasNull is what separates a root folder
					// (null parent) from a parent with id 0.
					if (rs.wasNull()) {
						parentDiagramFolderId = null;
					}
					DsTransformationFolder folder = new DsTransformationFolder(diagramFolderId, diagramFolderName, diagramFolderOrder,
																	parentDiagramFolderId);
					resultMap.put(diagramFolderId, folder);
				}
			}
		}
		return resultMap;
	} 
	
	/**
	 * edges can be "from 0:n Object to Action" or "from Action to 1:m Object"
	 * Only edges with SQDV_DELETE_FLAG = 'N' are read.
	 * 
	 * @param sheet		the sheet to which the edges should be added
	 * @param query     the query which reads the edges.
	 * @param sheetId	id of the sheet
	 * @param refDate 	sets the reference date for reading the information
	 * @throws SQLException ...
	 */
	private void readEdges(Sheet sheet, String query, long sheetId, Timestamp refDate) throws SQLException {


		try (PreparedStatement stmnt = conn.prepareStatement(query);) {
			stmnt.setLong(1, sheetId);
			stmnt.setTimestamp(2, refDate);
			stmnt.setTimestamp(3, refDate);
			
			try (ResultSet rs = stmnt.executeQuery();) {
				while (rs.next()) {
					long id = rs.getLong("ID");
					long from_node = rs.getLong("from_node");
					long to_node = rs.getLong("to_node");
					
					// add edges for nodes in the sheet
					if (sheet.getNode(from_node) != null || sheet.getNode(to_node) != null) {
						SheetEdge edge = SheetEdge.createEdge(from_node,to_node);
						edge.setId(id);
						sheet.addEdge(edge);						
					}
				}
			} 
		}

	}	
	


	/**
	 * read the attributes of the action with id = actionId.
	 * 
	 * @param actionId 	id of the action
	 * @param node		node which contains the action
	 * @param format	format of the sheet. in the export format default values are not added.
	 * @param refDate 	sets the reference date for reading the information
	 * @param readAttributes the attributes read for the action.
	 * @throws SQLException ...
	 */
	private void readActionAttributes(long actionId, SheetNode node, Format format, Timestamp refDate, PreparedStatement readAttributes) throws SQLException {
		// The same prepared statement is reused for every action. Both parameters are set again on
		// each call, so no value carries over from the previous action.
		readAttributes.setLong(1, actionId);
		readAttributes.setTimestamp(2, refDate);
		try(ResultSet rsReadAttributes = readAttributes.executeQuery();) {
			while (rsReadAttributes.next()) {
				String attr_name = rsReadAttributes.getString("attr_name");
				String attr_value = rsReadAttributes.getString("attr_value");
				// wasNull refers to the most recent getter, so this call must stay directly after
				// the attr_value read and before IS_DEFAULT is read.
				boolean attr_is_null = rsReadAttributes.wasNull();
				boolean addAttribute = true;
				/*
				 * Remove the attributes which are default for exports.
				 */
				if ("Y".equals(rsReadAttributes.getString("IS_DEFAULT"))) {
					/* 
					 * if it's the default value from the database, the field 
					 * is not exported
					 */ 
					if ( format == Format.FORMAT_EXPORT) {
						addAttribute= false;
					}
				}
				// A NULL value, whether stored or taken from the definition default, is never
				// added in any format. Example: a definition default of 'x' with no attribute row
				// is added in the execute format but dropped in the export format.
				if (attr_is_null) {
					addAttribute= false;
				}
				if (addAttribute) {
					node.addAttribute(attr_name, attr_value);
				}
			}
		}
	}
	

	/**
	 * add the default values for all actions which are not set in the sheet.
	 * The default values are set from the database record.
	 * @param sheet		a sheet
	 * @return the sheet with filled default values
	 * @throws SQLException ...
	 * @throws IOException   ...
	 */
	public Sheet fillDefaultValues( Sheet sheet) throws SQLException, IOException {
		Timestamp refDate = new Timestamp(System.currentTimeMillis());
		return fillDefaultValues(sheet, refDate);
	}
	
	/**
	 * add the default values for all actions which are not set in the sheet.
	 * The default values are set from the database record.
	 * @param inSheet	the sheet 
	 * @param refDate   the reference date
	 * @return the sheet with filled default values
	 * @throws SQLException ...
	 * @throws IOException   ...
	 */
	public Sheet fillDefaultValues( Sheet inSheet, Timestamp refDate) throws SQLException, IOException {
		
		/* work on a copy of the sheet */
		Sheet sheet = Sheet.copyFrom(inSheet);

		// If the copy is null or has no nodes, it is returned as is and no query is run.
		if (sheet == null || sheet.getNodes() == null) {
			return sheet;
		}
		
		try (PreparedStatement stmnt = conn.prepareStatement(DEFAULT_ATTRIBUTES);) {
			/* for each action node */
			sheet.getNodes().stream()
			.filter( node -> (node.isAction()))
			.forEach(ThrowingConsumer.unchecked(node -> {
				/* set the action type */
				stmnt.setString(1, node.getAttribute("module", String.class));
				stmnt.setTimestamp(2, refDate);
				// read the default values 
				try(ResultSet rs = stmnt.executeQuery();) {
					while (rs.next()) {
						// Column positions follow the select list of DEFAULT_ATTRIBUTES (2 =
						// attr_name, 4 = default_value). Reordering that query breaks this.
						String attribut_name = rs.getString(2);
						String default_value = rs.getString(4);
						String value = node.getAttribute(attribut_name, String.class);
						// Only missing attributes are filled in, and existing values are never
						// overwritten. A NULL default is added as null.
						if (value == null) {
							node.addAttribute(attribut_name, default_value);
						}
					}
				}				
			}));
		}
		
		return sheet;
	}
	
	/**
	 * find and return the path to the sheet
	 * 
	 * @param folderId 	folder ID main.folder1/folder2
	 * @param folders map(id, folder)
	 * @return String path to folder with id
	 */
	private static String getFolderPathFromMap(long folderId
	, Map<Long, DsTransformationFolder> folders) {
		StringBuilder result = new StringBuilder();
		DsTransformationFolder folder = folders.get(folderId);		

		// The folder and every ancestor must be in the map, and the parent chain must end at a
		// folder with a null parent. The root's own name is never part of the path. Example: root
		// 1 holds "a" (2), which holds "b" (3); id 3 gives "/a/b", and id 1 gives "".
		if (folder.getParentDiagramFolderId() != null) {
			result.insert(0, folder.getDiagramFolderName()).insert(0, "/");
			result.insert(0, getFolderPathFromMap(folder.getParentDiagramFolderId(), folders));	
		}		
	
		return result.toString();		
	}

	
	/**
	 * Get a Sheet which need to execute the Action.
	 * @param sheet	the complete sheet from which all anchor nodes were set.
	 * @param id	id of the action
	 * @return		a sheet with all values which are needed.
	 */
	public static Sheet getSheetForAction(Sheet sheet, Long id) {
		/*
		 * Die reduzierte Sheet enthaelt in jedem Fall den Anchor Node auf der
		 * die Kante liegt.
		 */
		
		Sheet actionSheet = new Sheet();
		actionSheet.setAttributes(sheet.getAttributes());
		actionSheet.addNode(sheet.getNode(id));
		// Die Kanten ist bei einem 1:m Zusammenhang mehrfach auf dem Objekt
		if (sheet.getEdges() != null) {
			sheet.getEdges().forEach(edge -> {
				SheetNode node = null;
				// equals compares the ids by value. This matters because id is a boxed Long.
				if (edge.getFrom().equals(id)) {
					node = sheet.getNode(edge.getTo());
				}
				else if (edge.getTo().equals(id)) {
					node = sheet.getNode(edge.getFrom());
				}
				// Only edges touching the action whose other end is in the full sheet are copied,
				// together with that neighbour node. The result is the action plus its directly
				// connected objects.
				if (node != null) {
					actionSheet.addEdge(edge);
					actionSheet.addNode(node);
				}
				
			});
		}
		
		return actionSheet;
	}

	
	/**
	 * a Builder Exception
	 */
	public static class BuilderException extends Exception {

		private static final long serialVersionUID = 1L;
		
		public BuilderException(String msg) {
			super(msg);
		}
		
	}
}
