/*
 * Holds the list of SheetValidationError entries for a sheet validation reply; the field stays
 * null until the setter is called.
 */
package de.galvevel.ixvinix.entity.sheetvalidate;

import java.util.List;

public class SheetValidationResponsePayload
{
  private List<SheetValidationError> sheetValidationErrors;

  public List<SheetValidationError> getSheetValidationErrors()
  {
    return sheetValidationErrors;
  }

  public void setSheetValidationErrors(List<SheetValidationError> sheetValidationErrors)
  {
    this.sheetValidationErrors = sheetValidationErrors;
  }
}
