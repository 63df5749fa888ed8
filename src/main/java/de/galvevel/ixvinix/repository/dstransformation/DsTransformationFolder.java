/*
 * Maps rows of the diagram folder view into DsTransformationFolder objects. The static load method
 * runs one query ordered by folder id and reads each row through two helpers that turn SQL NULL
 * into Java null. It returns the folders as a flat list in which parentDiagramFolderId links a
 * folder to its parent. Callers such as DsTransformationData pass an open connection and keep
 * ownership of it.
 */
package de.galvevel.ixvinix.repository.dstransformation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represent one transformation folder which is in the Folder region of the UI in the Design region for the transformation
 * diagrams.
 */
public class DsTransformationFolder {

	// fields in view VV_SQTS_DIAGRAM_FOLDER
	private Long diagramFolderId;
	private String diagramFolderName;
	private String diagramFolderOrder;
	/**
	 * This is null when the view's parent column is NULL. The parent link is only stored here and
	 * is not resolved into objects.
	 */
	private Long parentDiagramFolderId;

	public DsTransformationFolder() {
		super();
	}

	public DsTransformationFolder(Long diagramFolderId, String diagramFolderName, String diagramFolderOrder,
			Long parentDiagramFolderId) {
		this.diagramFolderId = diagramFolderId;
		this.diagramFolderName = diagramFolderName;
		this.diagramFolderOrder = diagramFolderOrder;
		this.parentDiagramFolderId = parentDiagramFolderId;
	}

	/**
	 * ResultSet.getLong returns 0 for SQL NULL, so wasNull is needed to tell a NULL column from a
	 * real 0. For example, a NULL parent id gives null here, not 0L.
	 */
	private static Long getResultSetLong(ResultSet resultset, String colName) throws SQLException {
		long value = resultset.getLong(colName);
		if (resultset.wasNull())
			return null;
		return value;
	}

	/**
	 * getString already returns null for SQL NULL, so the wasNull check gives the same result and
	 * only mirrors the Long helper.
	 */
	private static String getResultSetString(ResultSet resultset, String colName) throws SQLException {
		String value = resultset.getString(colName);
		if (resultset.wasNull())
			return null;
		return value;
	}

	/**
	 * The list follows the query's ascending folder id order, so a parent does not always come
	 * before its children. An empty view gives an empty list, not null.
	 */
	public static List<DsTransformationFolder> load(Connection dbConTransRepository) throws Exception {
		List<DsTransformationFolder> list = new ArrayList<DsTransformationFolder>();
		// Try-with-resources closes the result set and then the statement, even when reading a row
		// throws.
		try (PreparedStatement statement = dbConTransRepository.prepareStatement(
				"SELECT sqts_diagram_folder_id, sqts_diagram_folder_name, sqts_diagram_folder_order, sqts_parent_diagram_folder_id "
				+ "FROM vv_sqts_diagram_folder " + "ORDER BY sqts_diagram_folder_id");
				ResultSet resultSet = statement.executeQuery();) {
			while (resultSet.next()) {
				Long diagramFolderId = getResultSetLong(resultSet, "sqts_diagram_folder_id");
				String diagramFolderName = getResultSetString(resultSet, "sqts_diagram_folder_name");
				String diagramFolderOrder = getResultSetString(resultSet, "sqts_diagram_folder_order");
				Long parentDiagramFolderId = getResultSetLong(resultSet, "sqts_parent_diagram_folder_id");
				// A row with id 7, name "A", order "1" and a NULL parent becomes a folder (7, "A",
				// "1", null).
				list.add(new DsTransformationFolder(diagramFolderId, diagramFolderName, diagramFolderOrder,
						parentDiagramFolderId));
			}
		}
		return list;
	}

	public Long getDiagramFolderId() {
		return diagramFolderId;
	}

	public void setDiagramFolderId(Long diagramFolderId) {
		this.diagramFolderId = diagramFolderId;
	}

	public String getDiagramFolderName() {
		return diagramFolderName;
	}

	public void setDiagramFolderName(String diagramFolderName) {
		this.diagramFolderName = diagramFolderName;
	}

	public String getDiagramFolderOrder() {
		return diagramFolderOrder;
	}

	public void setDiagramFolderOrder(String diagramFolderOrder) {
		this.diagramFolderOrder = diagramFolderOrder;
	}

	public Long getParentDiagramFolderId() {
		return parentDiagramFolderId;
	}

	public void setParentDiagramFolderId(Long parentDiagramFolderId) {
		this.parentDiagramFolderId = parentDiagramFolderId;
	}

}
