/*
 * Builds one shared Jackson mapper for tree elements that honors annotations, serializes
 * property-less beans instead of failing, and admits polymorphic types only below TreeElement.
 */
package de.ixvinix.entity.tree;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;

import de.ixvinix.entity.tree.artifact.Artifact;

public class CustomJsonMapper {

    public static JsonMapper mapper = JsonMapper.builder()
            .polymorphicTypeValidator(BasicPolymorphicTypeValidator.builder().allowIfBaseType(TreeElement.class).build())
            .configure(MapperFeature.USE_ANNOTATIONS, true)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .build();

    static {
        // Runs during class initialization, before outside code can read the mapper.
        mapper.registerSubtypes(Artifact.class, Folder.class);
    }


}
