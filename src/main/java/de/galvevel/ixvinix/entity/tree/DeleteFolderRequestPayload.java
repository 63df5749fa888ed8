/*
 * Request payload that names one folder by id and always reports DELETE_FOLDER as its server
 * command.
 */
package de.galvevel.ixvinix.entity.tree;

import de.galvevel.ixvinix.serverinterface.ServerCommand;
import de.galvevel.ixvinix.serverinterface.request.PayloadWithCommand;

public class DeleteFolderRequestPayload implements PayloadWithCommand
{
  private Long folderId;

    /**
     * The protected no-argument constructor leaves folderId null, so setFolderId must be called
     * before the payload carries a folder.
     */
    protected DeleteFolderRequestPayload()
  {
  }

  public DeleteFolderRequestPayload(Long folderId)
  {
    this.folderId = folderId;
  }

  @Override
  public ServerCommand getCommandForPayload()
  {
    return ServerCommand.DELETE_FOLDER;
  }

  public Long getFolderId()
  {
    return folderId;
  }

  public void setFolderId(Long folderId)
  {
    this.folderId = folderId;
  }
}
