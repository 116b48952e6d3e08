/*
 * Builds a PdDPLGEntity with one content info holding an image, an anchor and two content
 * entities. It writes the graph with Java serialization and reads it back, checking that nested
 * values survive the round trip. Writing fails with NotSerializableException if any object reached
 * is not Serializable, so each nested field is filled to make the writer reach its class.
 */
package com.jd.lib.productdetail.core.entitys;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;

public class PdDPLGEntityTest {

    @Test
    public void entityWithImagesSurvivesSerialization() throws Exception {
        PdDPLGEntity.ContentImageEntity image = new PdDPLGEntity.ContentImageEntity();
        image.url = "jfs/look.jpg";
        PdDPLGEntity.AnchorsEntity anchor = new PdDPLGEntity.AnchorsEntity();
        anchor.sku = "100";
        // Position and coordinate are set only so that their classes are written; a null field
        // would not test them.
        anchor.position = new PdDPLGEntity.AnchorsEntity.PositionEntity();
        anchor.coordinate = new PdDPLGEntity.AnchorsEntity.CoordinateEntity();
        // The same image object is referenced here and from the content info; serialization writes
        // it once and links the second reference back to it.
        anchor.images = Collections.singletonList(image);
        PdDPLGEntity.ContentInfoEntity info = new PdDPLGEntity.ContentInfoEntity();
        info.contentId = "c1";
        info.contentImage = image;
        info.anchors = Collections.singletonList(anchor);
        // The style and outfit entities are filled for the same reason as the anchor's position
        // and coordinate.
        info.contentStyle = new PdDPLGEntity.ContentEntity();
        info.contentOutfit = new PdDPLGEntity.ContentEntity();
        PdDPLGEntity entity = new PdDPLGEntity();
        entity.contentInfo = Collections.singletonList(info);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes and flushes the stream before toByteArray reads the bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(entity);
        }
        PdDPLGEntity read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = (PdDPLGEntity) in.readObject();
        }

        assertEquals("c1", read.contentInfo.get(0).contentId);
        assertEquals("jfs/look.jpg", read.contentInfo.get(0).anchors.get(0).images.get(0).url);
    }
}
