/*
 * Turns HJSON deployment file text into a DeploymentEntity after first probing its format number.
 * Format 1 content is read as a Repository and mapped with the file name. Format 2 is read
 * directly, and any other number yields null.
 */
package de.ixvinix.entity.deployment;

import de.ixvinix.util.HJsonUtil;
import de.galvevel.ixvinix.deployment.Repository;

import java.io.IOException;

import org.hjson.JsonValue;

public class DsdbConverter {

    public static DeploymentEntity convertDsdb(String content, String fileName) throws IOException {
        DeploymentEntity deploymentEntity = null;
        int format = getFormat(content);
        if (format == 1) {
            Repository repository = HJsonUtil.read(content, Repository.class);
            deploymentEntity = RepositoryToDeploymentEntityMapper.toDeploymentEntity(repository, fileName);
        } else if (format == 2) {
            deploymentEntity = HJsonUtil.read(content, DeploymentEntity.class);
        }
        return deploymentEntity;
    }

    public static int getFormat(String content) {
        int format;
        // Parsing happens outside the try blocks, so malformed HJSON still throws from here.
        JsonValue jv = JsonValue.readHjson(content);
        try {
            format = jv.asObject().get("dsdbFormat").asInt();
        } catch (Exception e) {
            try {
                // A missing or non-numeric top-level dsdbFormat lands here, and the first
                // objectList element is tried next. Content with neither, e.g. an empty object,
                // falls back to 2.
                format = jv.asObject().get("objectList").asArray().get(0).asObject().get("dsdbFormat").asInt();
            } catch (Exception ex) {
                format = 2;
            }
        }
        return format;
    }
}
