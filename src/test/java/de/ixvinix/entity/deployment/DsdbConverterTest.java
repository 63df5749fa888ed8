/*
 * Reads a format-1 dsdb text into a DeploymentEntity and maps it back to the repository form. It
 * checks that both the plain statements and the statementsIfNotExists entries survive that trip.
 * The entity is then wrapped in a DsdbArtifactContent, and deepCopy must yield a copy whose
 * changes do not reach the original.
 */
package de.ixvinix.entity.deployment;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.galvevel.ixvinix.deployment.Repository;
import de.galvevel.ixvinix.json.JsonMapper;
import de.ixvinix.entity.tree.artifact.DsdbArtifactContent;
import java.util.List;
import org.junit.jupiter.api.Test;

/** A format-1 dsdb file read into a DeploymentEntity, mapped back and copied. */
class DsdbConverterTest {
    /**
     * The text has unquoted keys and no comma between the two objectList entries, and the test
     * expects convertDsdb to accept it. Only the first entry is checked.
     */
    static final String FORMAT_1 = """
            { dsdbFormat: 1, objectList: [
              { current: { version: "1", statements: [ "CREATE TABLE t1 (a INT)" ],
                statementsIfNotExists: [ { type: "table", object: "t0", statements: [ "CREATE TABLE t0 (a INT)" ] } ] } }
              { deploymentType: "always" } ] }
            """;

    @Test
    void format1MapsToEntityAndBack() throws Exception {
        DeploymentEntity entity = DsdbConverter.convertDsdb(FORMAT_1, "t1");
        Repository.VersionEntry back = RepositoryToDeploymentEntityMapper.toRepository(entity).objectList.get(0).getCurrent();
        assertEquals(List.of("CREATE TABLE t1 (a INT)"), back.getStatements());
        assertEquals("t0", back.getStatementsIfNotExists().get(0).getObject());
        assertEquals(List.of("CREATE TABLE t0 (a INT)"), back.getStatementsIfNotExists().get(0).getStatements());

        String json = JsonMapper.toJson(entity);
        DsdbArtifactContent content = new DsdbArtifactContent();
        content.setArtifactContent(entity);
        DsdbArtifactContent copy = (DsdbArtifactContent) content.deepCopy();
        // The original must still hold version "1". The JSON comparison then shows that the copy
        // differs from it in nothing but the version.
        copy.getArtifactContent().getCurrent().setVersion("2");
        assertEquals("1", entity.getCurrent().getVersion());
        assertEquals(json.replace("\"version\":\"1\"", "\"version\":\"2\""), JsonMapper.toJson(copy.getArtifactContent()));
    }
}
