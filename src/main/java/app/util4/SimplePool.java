package app.util4;

import androidx.annotation.NonNull;

/**
 * Simple (non-synchronized) pool of objects.
 *
 * @param <T> The pooled type.
 */
public class SimplePool<T> {
  /**
   * Slots [0, size) hold pooled instances, and slots from size on are null.
   */
  public final Object[] pool;
  public int size;

  /**
   * Creates a new instance.
   *
   * @param maxPoolSize The max pool size.
   *
   * @throws IllegalArgumentException If the max pool size is not greater than zero.
   */
  public SimplePool(int maxPoolSize) {
    if ((maxPoolSize > 0)) {
      pool = new Object[maxPoolSize];
    } else {
      throw new IllegalArgumentException("The max pool size must be > 0".toString());
    }
  }

  /**
   * @return An instance from the pool if such, null otherwise.
   */
  @SuppressWarnings("unchecked")
  public T acquire() {
    // Last in, first out: returns the most recently released instance.
    if (size > 0) {
      final int lastPooledIndex = size - 1;
      T instance = (T) pool[lastPooledIndex];
      // Clearing the slot keeps the pool from holding a reference to the handed-out object.
      pool[lastPooledIndex] = null;
      size--;
      return instance;
    }
    return null;
  }

  /**
   * Compares identity, not equals, with a linear scan over the pooled slots.
   */
  public final boolean contains(@NonNull T instance) {
    for (int i = 0, count = size; i < count; i++) {
      if (pool[i] == instance) {
        return true;
      }
    }
    return false;
  }

  /**
   * Release an instance to the pool.
   *
   * @param instance The instance to release.
   * @return True if the instance is pooled, false otherwise.
   *
   * @throws IllegalStateException If the instance is already contained in the pool.
   */
  public boolean release(@NonNull T instance) {
    // A full pool returns false and keeps nothing. With maxPoolSize 2 and two pooled, a third
    // release returns false.
    if (!contains(instance)) {
      final int currentSize = size;
      if (currentSize < pool.length) {
        pool[currentSize] = instance;
        size = (currentSize + 1);
        return true;
      }
      return false;
    }
    throw new IllegalStateException("Already in the pool!".toString());
  }
}
