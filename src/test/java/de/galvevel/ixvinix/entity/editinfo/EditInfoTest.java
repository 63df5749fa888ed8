/*
 * Round-trips an EditInfo through JsonMapper and expects an equal object, so the nanoseconds of
 * its time stamp survive, while the display string shows only the name and the time to the second
 * on two lines. A plain ObjectMapper also reads the stamp back unchanged.
 */
package de.galvevel.ixvinix.entity.editinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import de.galvevel.ixvinix.json.JsonMapper;
import java.time.LocalDateTime;
import org.junit.jupiter.api.Test;

class EditInfoTest {

    @Test
    void editTimeStampGoesThroughJsonUnchanged() throws Exception {
        LocalDateTime stamp = LocalDateTime.of(2024, 2, 29, 23, 59, 58, 123456789);
        EditInfo info = new EditInfo(5L, stamp, "anna", false);

        EditInfo back = JsonMapper.fromJson(JsonMapper.toJson(info), EditInfo.class);
        assertEquals(info, back);
        assertEquals("anna\n2024-02-29 23:59:58", back.getEditInfoString());

        // the field's own (de)serializers work without the mapper's java.time module
        ObjectMapper plain = new ObjectMapper();
        assertEquals(stamp, plain.readValue(plain.writeValueAsString(info), EditInfo.class).getEditTimeStamp());
    }
}
