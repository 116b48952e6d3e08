/*
 * Teaches fastjson to honour JSONField on both write and read. On write, two filters run on each
 * property: one swaps the Java name for a non-empty annotation name, and one drops properties
 * whose annotation has serialize false. On read, Processor is handed to fastjson for keys it
 * cannot match to a property. It looks for a field whose annotation name equals the key, up the
 * class chain, gives fastjson that field's generic type and sets the parsed value by reflection.
 * Parse results go through JDJSON.wrap, and convert round-trips through write and parse.
 */
package com.jd.framework.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessor;
import com.alibaba.fastjson.parser.deserializer.ExtraTypeProvider;
import com.alibaba.fastjson.serializer.NameFilter;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.alibaba.fastjson.util.TypeUtils;
import com.jd.framework.json.anotation.JSONField;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;

/** Makes fastjson honour {@link JSONField}: JSON names on read and write, and skipped fields on write. */
final class JSONFieldSupport {

    private static final Processor PROCESSOR = new Processor();
    /**
     * Both filters look the annotation up by the Java property name, so an unannotated property
     * passes unchanged; for example, a field userName with name "user_name" is written as
     * "user_name".
     */
    private static final SerializeFilter[] FILTERS = {
            (NameFilter) (object, name, value) -> {
                JSONField field = annotation(object, name);
                // An annotation with an empty name keeps the Java name.
                return field == null || field.name().isEmpty() ? name : field.name();
            },
            (PropertyFilter) (object, name, value) -> {
                JSONField field = annotation(object, name);
                return field == null || field.serialize();
            }
    };

    private JSONFieldSupport() {
    }

    static <T> T parse(String text, Type type) {
        // PROCESSOR fills both the extra-processor and the extra-type-provider slot of this
        // overload, with the global parser config.
        T result = JSON.parseObject(text, type, ParserConfig.getGlobalInstance(), PROCESSOR, JSON.DEFAULT_PARSER_FEATURE);
        @SuppressWarnings("unchecked")
        T wrapped = (T) JDJSON.wrap(result);
        return wrapped;
    }

    static <T> List<T> parseList(String text, Class<T> clazz) {
        // Builds the type List<clazz> so each element is parsed as clazz rather than as a generic
        // JSON object.
        return parse(text, new ParameterizedTypeImpl(new Type[]{clazz}, null, List.class));
    }

    static <T> T convert(JDJSONObject json, Class<T> clazz) {
        // An object that already is the target type is returned as is, with no round trip.
        if (clazz.isInstance(json)) {
            return clazz.cast(json);
        }
        // Writing with FILTERS first turns annotated fields into their JSON names, which Processor
        // then maps back on parse.
        return parse(write(json), clazz);
    }

    static String write(Object object) {
        return JSON.toJSONString(object, FILTERS);
    }

    private static JSONField annotation(Object object, String name) {
        if (object == null) {
            return null;
        }
        // The first class that declares a field of that name ends the search, even if that field
        // has no annotation, in which case null is returned.
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name).getAnnotation(JSONField.class);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    /** Finds the field whose {@link JSONField#name()} is the JSON key. */
    private static Field fieldForKey(Class<?> type, String key) {
        // Only annotations with deserialize true and a name exactly equal to the key match;
        // subclasses are searched before superclasses.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                JSONField annotation = field.getAnnotation(JSONField.class);
                if (annotation != null && annotation.deserialize() && key.equals(annotation.name())) {
                    return field;
                }
            }
        }
        return null;
    }

    private static final class Processor implements ExtraProcessor, ExtraTypeProvider {
        @Override
        public Type getExtraType(Object object, String key) {
            // Returning the field's generic type lets fastjson parse a nested value into it; null
            // leaves fastjson's default handling.
            Field field = object == null ? null : fieldForKey(object.getClass(), key);
            return field == null ? null : field.getGenericType();
        }

        @Override
        public void processExtra(Object object, String key, Object value) {
            Field field = object == null ? null : fieldForKey(object.getClass(), key);
            if (field == null) {
                return;
            }
            try {
                field.setAccessible(true);
                // setAccessible allows private fields, and TypeUtils.cast converts the already
                // parsed value to the field's generic type.
                field.set(object, TypeUtils.cast(value, field.getGenericType(), ParserConfig.getGlobalInstance()));
            } catch (IllegalAccessException | RuntimeException e) {
                // a value of the wrong shape leaves the field at its default, as fastjson does for named fields
            }
        }
    }
}
