/*
 * Carries the identifiers and settings for deploying one project element: the deployment instance
 * and project it belongs to, the element being deployed and whether it was deleted on the source
 * side. It also holds source and target REST URLs, the deployment mode and transaction database
 * names. It can be built empty, from explicit values or from a ProjectElement. copyForElement
 * derives a context for another tree element that keeps the deployment-wide settings.
 */
package de.ixvinix.entity.deployment.context;

import de.ixvinix.entity.deployment.DeploymentMode;
import de.ixvinix.entity.tree.TreeElement;
import de.galvevel.ixvinix.repository.dsproject.ProjectElement;

import java.util.List;
import java.util.Objects;

import org.springframework.lang.NonNull;

public class DeploymentContext
{
    private Long                     deploymentInstanceId;
    /**
     * Has no setter, so it can only be given through a constructor.
     */
    private Long                     projectId;
    private Long                     elementId;
    private String                   elementType;
    private String                   elementName;
    private List<String>             sourceRestUrls;
    private List<String>             targetRestUrls;
    private DeploymentMode           deploymentMode;
    private String                   sourceTransDbName;
    private String                   targetTransDbName;
    /**
     * Also has no setter: the deleted state is fixed once the context is constructed.
     */
    private boolean                  elementDeletedOnSource;
    /**
     * Leaves every reference field null and elementDeletedOnSource false; callers fill it through
     * the setters.
     */
    public DeploymentContext() {

    }

    /**
     * The element fields (id, type, name, deleted) come from the tree element, everything else
     * from copyFrom. The URL lists are shared by reference, since the setters store the given
     * list, so changing a list through one context changes it in the other.
     */
    public static DeploymentContext copyForElement( DeploymentContext copyFrom, @NonNull
                                                    TreeElement treeElement )
    {
        // Fails fast with NullPointerException, as Spring's @NonNull is only an annotation for
        // tooling and checks nothing at runtime. A null copyFrom also fails, on its first getter
        // call.
        Objects.requireNonNull( treeElement );
        var dc = new DeploymentContext(
            copyFrom.getDeploymentInstanceId(),
            copyFrom.getProjectId(),
            treeElement.getId(),
            treeElement.getElementType(),
            treeElement.getName(),
            treeElement.isDeleted()
        );
        dc.setSourceRestUrls( copyFrom.getSourceRestUrls() );
        dc.setTargetRestUrls( copyFrom.getTargetRestUrls() );
        dc.setDeploymentMode( copyFrom.getDeploymentMode() );
        dc.setSourceTransDbName( copyFrom.getSourceTransDbName() );
        dc.setTargetTransDbName( copyFrom.getTargetTransDbName() );
        return dc;
    }

    public DeploymentContext( Long deploymentInstanceId, Long projectId, Long elementId, String elementType, String elementName,
                              boolean elementDeletedOnSource )
    {
        this.deploymentInstanceId = deploymentInstanceId;
        this.projectId = projectId;
        this.elementId = elementId;
        this.elementType = elementType;
        this.elementName = elementName;
        this.elementDeletedOnSource = elementDeletedOnSource;
    }

    public DeploymentContext( Long deploymentInstanceId, @NonNull ProjectElement projectElement )
    {
        this( deploymentInstanceId, projectElement.getProjectId(), projectElement.getElementId(),
              projectElement.getElementType(), projectElement.getElementName(), projectElement.isDeleted() );
    }

    public void setElementId( Long elementId )
    {
        this.elementId = elementId;
    }

    public Long getElementId()
    {
        return elementId;
    }

    public Long getDeploymentInstanceId()
    {
        return deploymentInstanceId;
    }

    public String getElementType()
    {
        return elementType;
    }

    public void setElementType( String elementType )
    {
        this.elementType = elementType;
    }

    public String getElementName()
    {
        return elementName;
    }

    public void setElementName( String elementName )
    {
        this.elementName = elementName;
    }

    public void setDeploymentInstanceId( Long deploymentInstanceId )
    {
        this.deploymentInstanceId = deploymentInstanceId;
    }

    public Long getProjectId()
    {
        return projectId;
    }

    public List<String> getSourceRestUrls()
    {
        return sourceRestUrls;
    }

    public void setSourceRestUrls( List<String> sourceRestUrls )
    {
        this.sourceRestUrls = sourceRestUrls;
    }

    public List<String> getTargetRestUrls()
    {
        return targetRestUrls;
    }

    public void setTargetRestUrls( List<String> targetRestUrls )
    {
        this.targetRestUrls = targetRestUrls;
    }

    public DeploymentMode getDeploymentMode()
    {
        return deploymentMode;
    }

    public void setDeploymentMode( DeploymentMode deploymentMode )
    {
        this.deploymentMode = deploymentMode;
    }

    public String getSourceTransDbName()
    {
        return sourceTransDbName;
    }

    public void setSourceTransDbName( String sourceTransDbName )
    {
        this.sourceTransDbName = sourceTransDbName;
    }

    public String getTargetTransDbName()
    {
        return targetTransDbName;
    }

    public void setTargetTransDbName( String targetTransDbName )
    {
        this.targetTransDbName = targetTransDbName;
    }

    /**
     * Boolean getter named with get rather than is; reflects the value given at construction.
     */
    public boolean getElementDeletedOnSource()
    {
        return elementDeletedOnSource;
    }
}
