package de.galvevel.ixvinix.entity.artifact;

import de.ixvinix.entity.tree.TreeElement;

/**
 * Payload for uploading a TreeElement for an Artifact.
 */
public class SaveTreeElementRequestPayload
{
    /**
     * There is no setter, so apart from the public constructor only deserialisation can fill this
     * field.
     */
    private TreeElement treeElement;

    /** For deserialisation */
    protected SaveTreeElementRequestPayload()
    {
        // NOP
    }

    /**
     * Constructor.
     *
     * @param treeElement The TreeElement to send
     */
    public SaveTreeElementRequestPayload(TreeElement treeElement)
    {
        this.treeElement = treeElement;
    }

    public TreeElement getTreeElement()
    {
        return treeElement;
    }
}
