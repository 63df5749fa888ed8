package de.galvevel.ixvinix.entity.sheetvalidate;

/**
 * One error found by a sheet validation: the node it concerns and the message.
 */
public class SheetValidationError
{
  private Long nodeId;
  private String message;

  public Long getNodeId()
  {
    return nodeId;
  }

  public void setNodeId(Long nodeId)
  {
    this.nodeId = nodeId;
  }

  public String getMessage()
  {
    return message;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }
}
