package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper methods for creating {@link Pool} pools that create new instances on demand and
 * reset released instances.
 */
public final class FactoryPools {
  /**
   * A no-op {@link Resetter} that never modifies any pooled objects.
   */
  private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
    @Override
    public void reset(Object object) {
      // Do nothing.
    }
  };

  /**
   * A pool that doesn't reset any pooled objects and creates new instances using the given
   * {@link Factory}.
   *
   * @param size The number of objects stored in the pool.
   * @param factory Produces new instances when no recycled instances are available.
   * @param <T> The type of object that will be stored.
   */
  public static <T extends Poolable> Pool<T> threadSafe(int size, Factory<T> factory) {
    // The resetter is a no-op here, so pooled objects keep their state; only the recycled flag
    // from Poolable changes.
    return build(new SynchronizedPool<T>(size), factory);
  }

  /**
   * Returns a pool of reusable {@link java.util.List}s with a maximum size of 20.
   *
   * @param <T> The type of object stored in the {@link java.util.List}s.
   */
  public static <T> Pool<List<T>> threadSafeList() {
    final int size = 20;
    // The pool holds at most 20 released lists; lists released beyond that are not kept by the
    // backing pool.
    return threadSafeList(size);
  }

  /**
   * Returns a pool of reusable {@link java.util.List}s with the given maximum size. Lists are
   * cleared when they are released.
   *
   * @param size The size to allow the pool to grow to.
   * @param <T> The type of object stored in the {@link java.util.List}s.
   */
  public static <T> Pool<List<T>> threadSafeList(int size) {
    // Each call builds a separate backing pool, so lists are shared only among callers of the same
    // returned pool.
    return build(new SynchronizedPool<List<T>>(size),
        new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<T>();
          }
        }, new Resetter<List<T>>() {
          @Override
          public void reset(List<T> object) {
            // Lists are emptied on release, so the next caller of acquire always receives an empty
            // list.
            object.clear();
          }
        });
  }

  /**
   * Only for Poolable types. They get the shared no-op resetter, so release changes nothing but
   * the recycled flag.
   */
  private static <T extends Poolable> Pool<T> build(Pool<T> pool, Factory<T>
      factory) {
    return build(pool, factory, emptyResetter());
  }

  private static <T> Pool<T> build(Pool<T> pool, Factory<T> factory,
                                         Resetter<T> resetter) {
    // Every pool built here shares this wrapper; only the backing pool limits how many released
    // objects are kept.
    return new FactoryPool<T>(pool, factory, resetter);
  }

  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> emptyResetter() {
    // This unchecked cast cannot fail at runtime because the shared resetter never reads its
    // argument.
    return (Resetter<T>) EMPTY_RESETTER;
  }

  /**
   * Creates new instances of {@link T}.
   *
   * @param <T> The type of object that will be created.
   */
  public interface Factory<T> {
    /**
     * Called only when the backing pool returns null, so each call should produce a new instance.
     */
    T create();
  }

  /**
   * Resets instances of {@link T} when they are released to the pool.
   *
   * @param <T> The type of the object that will be reset.
   */
  public interface Resetter<T> {
    /**
     * Called on every release, before the backing pool decides whether to keep the object, so
     * dropped objects are reset too.
     */
    void reset(T object);
  }

  /**
   * Pooled objects whose {@link StateVerifier} is marked as recycled while they are in the pool.
   */
  public interface Poolable {
    StateVerifier getVerifier();
  }

  /**
   * Wraps a backing pool. Acquire falls back to the factory, and release resets the object before
   * handing it back; both keep the Poolable recycled flag in step with where the object is.
   */
  private static final class FactoryPool<T> implements Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pool<T> pool;

    FactoryPool(Pool<T> pool, Factory<T> factory,
                Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // The backing pool is tried first. A null result means it is empty, and only then does the
      // factory build a new instance.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          String message = "Created new " + String.valueOf(result.getClass());
        }
      }
      // Objects that implement Poolable are flagged as not recycled on every acquire, whether they came
      // from the backing pool or fresh from the factory.
      if (result instanceof Poolable) {
        ((Poolable) result).getVerifier().setRecycled(false /*isRecycled*/);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // Objects are flagged as recycled before the resetter runs and before they go back to the
      // backing pool, so the flag is set even if the pool is full and drops them.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getVerifier().setRecycled(true /*isRecycled*/);
      }
      // The reset happens before the object goes back, so a later acquire from the backing pool
      // does not see the old contents.
      resetter.reset(instance);
      // The result is the backing pool's answer, so false means the instance was not kept.
      return pool.release(instance);
    }
  }
}
