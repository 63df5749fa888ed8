/*
 * Writes a list of sheet edges as a JSON array sorted by edge id, and writes each edge with the
 * generator's normal object mapping. Sheet applies it to its edges field, so the output order does
 * not depend on the order in which edges were added.
 */
package de.galvevel.ixvinix.entity.sheet;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import de.galvevel.ixvinix.utils.ThrowingConsumer;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class EdgeSerializer extends JsonSerializer<List<SheetEdge>> {

    @Override
    public void serialize(List<SheetEdge> value, JsonGenerator gen, SerializerProvider prov) throws IOException {
        gen.writeStartArray();
        
        value.stream()
        .sorted((e1, e2) -> {
            Long id1 = e1.getId();
            Long id2 = e2.getId();
            if (Objects.equals(id1, id2)) {
                return 0;
            }
            if (Objects.isNull(id1)) {
                return -1;
            }
            if (Objects.isNull(id2)) {
                return 1;
            }
            return id1.compareTo(id2);
        }).forEach(ThrowingConsumer.unchecked(e -> gen.writeObject(e)));
            
        gen.writeEndArray();
    }

}
