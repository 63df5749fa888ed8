/*
 * Mutable request payload carrying one nullable sheet id; with NON_NULL, an unset id is omitted
 * from serialized JSON.
 */
package de.galvevel.ixvinix.entity.exportsheetscript;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReadSheetRequestPayload {
    private Long sheetId;

    public Long getSheetId() {
        return sheetId;
    }

    public void setSheetId(Long sheetId) {
        this.sheetId = sheetId;
    }
}
