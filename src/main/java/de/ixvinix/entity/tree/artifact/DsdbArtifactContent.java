/*
 * Artifact content wrapping a DeploymentEntity, tagged "dsdb" for JSON. create() builds a starting
 * entity, deepCopy() produces an independent entity, and equality and hashing delegate to the
 * wrapped entity.
 */
package de.ixvinix.entity.tree.artifact;

import de.galvevel.ixvinix.json.JsonMapper;
import de.ixvinix.entity.deployment.DeploymentEntity;
import de.ixvinix.entity.deployment.DeploymentObjectSpec;
import de.ixvinix.entity.deployment.DeploymentVersionEntry;

import java.util.Objects;

import org.springframework.beans.BeanUtils;

public final class DsdbArtifactContent extends ArtifactContent {

    private DeploymentEntity artifactContent;

    public DsdbArtifactContent() {
    }

    /**
     * A new entity starts as a "table" object whose current version is "1"; no other
     * DeploymentEntity fields are set here.
     */
    public static ArtifactContent create() {
        DsdbArtifactContent artifactContent = new DsdbArtifactContent();
        DeploymentEntity deploymentEntity = new DeploymentEntity();
        DeploymentObjectSpec object = new DeploymentObjectSpec();
        object.setType("table");
        deploymentEntity.setObject(object);
        DeploymentVersionEntry current = new DeploymentVersionEntry();
        current.setVersion("1");
        deploymentEntity.setCurrent(current);
        artifactContent.setArtifactContent(deploymentEntity);
        return artifactContent;
    }

    public DeploymentEntity getArtifactContent() {
        return artifactContent;
    }

    /**
     * Stores the given entity by reference, so the caller and this instance share it.
     */
    public void setArtifactContent(DeploymentEntity artifactContent) {
        this.artifactContent = artifactContent;
    }

    @Override
    public String getType() {
        return "dsdb";
    }

    @Override
    public ArtifactContent deepCopy() {
        DsdbArtifactContent newContent = new DsdbArtifactContent();
        // BeanUtils copies the artifactContent property by reference; the DeploymentEntity is then
        // replaced by a copy made through JSON, so changes to either side stay on that side.
        BeanUtils.copyProperties(this, newContent);
        newContent.setArtifactContent(JsonMapper.objectMapper().convertValue(artifactContent, DeploymentEntity.class));
        return newContent;
    }

    /**
     * Equality follows DeploymentEntity.equals, and two instances that both wrap null are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof DsdbArtifactContent) {
            DsdbArtifactContent d = (DsdbArtifactContent) o;
            return Objects.equals(this.getArtifactContent(), d.getArtifactContent());
        } else {
            return false;
        }
    }

    /**
     * Objects.hashCode gives 0 for a null entity and otherwise uses the entity's own hashCode,
     * which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(this.getArtifactContent());
    }
}
