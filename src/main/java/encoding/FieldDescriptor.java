/*
 * Describes a named field plus annotation values keyed by their annotation type; descriptors are
 * equal when both name and property map are equal. Instances come from of, with an empty map, or
 * from Builder, whose build copies the collected properties into an unmodifiable map. As a result,
 * later addProperty calls leave already built descriptors unchanged.
 */
package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
  public final String name;
  public final Map<Class<?>, Object> properties;

  /**
   * Stores the given map itself, without a copy, so later changes to that map show through equals,
   * hashCode and getProperty.
   */
  public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  /** Creates a builder */
  @NonNull
  public static Builder builder(@NonNull String name) {
    return new Builder(name);
  }

  /** Creates a descriptor without properties */
  @NonNull
  public static FieldDescriptor of(@NonNull String name) {
    return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
  }

  /**
   * Returns the name of this descriptor.
   */
  @NonNull
  public String getName() {
    return name;
  }

  /**
   * Returns the property of this descriptor identified by the given {@link Class}, or null if it
   * doesn't exist.
   */
  @Nullable
  public <T extends Annotation> T getProperty(@NonNull Class<T> annotationType) {
    // Unchecked cast; the builder stores each annotation under its own annotationType, so for
    // properties added there the value matches the requested type.
    return (T) properties.get(annotationType);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor that = (FieldDescriptor) other;
    return this.name.equals(that.name) && this.properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    // Combines the same two fields that equals compares, so equal descriptors hash alike.
    return name.hashCode() * 31 + properties.hashCode();
  }

  @NonNull
  @Override
  public String toString() {
    // Prints only the property values; the annotation type keys are left out.
    return "FieldDescriptor{"
        + "name=" + name
        + ", properties=" + properties.values()
        + "}";
  }

  /** Builder for {@link FieldDescriptor}. */
  public static final class Builder {
    public final String name;
    public Map<Class<?>, Object> properties;

    public Builder(String name) {
      this.name = name;
    }

    /** Builds an instance of {@link FieldDescriptor} with the current state. */
    @NonNull
    public FieldDescriptor build() {
      Map<Class<?>, Object> propertiesMap =
          properties == null
              ? Collections.<Class<?>, Object>emptyMap()
              : Collections.unmodifiableMap(new HashMap<Class<?>, Object>(properties));
      return new FieldDescriptor(name, propertiesMap);
    }

    @NonNull
    public <T extends Annotation> Builder addProperty(@NonNull T arbitraryProperty) {
      if (properties == null) {
        properties = new HashMap<>();
      }
      properties.put(arbitraryProperty.annotationType(), arbitraryProperty);
      return this;
    }
  }
}
