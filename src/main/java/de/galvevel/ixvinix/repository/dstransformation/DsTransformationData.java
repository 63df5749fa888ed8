/*
 * Groups the transformation folders and sheets into one object. The Connection constructor reads
 * every folder from the repository at once and starts with an empty sheet list. The no-argument
 * constructor leaves both lists null.
 */
package de.galvevel.ixvinix.repository.dstransformation;

import de.galvevel.ixvinix.entity.sheet.Sheet;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * This class wraps all the data which is in relation with transformation diagrams
 */
public class DsTransformationData {

	private List<DsTransformationFolder> transformationFolders;
	private List<Sheet> sheets;

	public DsTransformationData() {
		super();
	}

	/**
	 * If the folder query throws, the exception passes to the caller and no object is created. The
	 * connection stays open for the caller to close.
	 */
	public DsTransformationData(Connection dbConTransRepository) throws Exception {
		super();
		this.transformationFolders = DsTransformationFolder.load(dbConTransRepository);
		this.sheets = new ArrayList<Sheet>();
	}

	public List<DsTransformationFolder> getTransformationFolders() {
		return transformationFolders;
	}

	public void setTransformationFolders(List<DsTransformationFolder> transformationFolders) {
		this.transformationFolders = transformationFolders;
	}

	public List<Sheet> getSheets() {
		return sheets;
	}

	public void setSheets(List<Sheet> sheets) {
		this.sheets = sheets;
	}

}
