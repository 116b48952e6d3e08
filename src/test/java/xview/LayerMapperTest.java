package xview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A layer's type comes from its render data location. */
public class LayerMapperTest {

    @Test
    public void noLayersGiveFullscreen() {
        assertEquals(LayerType.FULLSCREEN, LayerMapper.resolveLayerType(null));
    }
}
