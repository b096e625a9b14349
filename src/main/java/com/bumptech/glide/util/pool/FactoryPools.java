package com.bumptech.glide.util.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper methods for creating {@link b.g.i.d_2} pools that create new instances on demand and
 * reset released instances.
 */
public final class FactoryPools {
  /**
   * A no-op {@link g_2} that never modifies any pooled objects.
   */
  private static final g_2<Object> a = new g_2<Object>() {
    @Override
    public void a(Object object) {
      // Do nothing.
    }
  };

  /**
   * A pool that doesn't reset any pooled objects and creates new instances using the given
   * {@link d_2}.
   *
   * @param size The number of objects stored in the pool.
   * @param factory Produces new instances when no recycled instances are available.
   * @param <T> The type of object that will be stored.
   */
  public static <T extends f_2> b.g.i.d_2<T> a(int size, d_2<T> factory) {
    // The resetter is a no-op here, so pooled objects keep their state; only the recycled flag
    // from f_2 changes.
    return a(new b.g.i.f_2<T>(size), factory);
  }

  /**
   * Returns a pool of reusable {@link java.util.List}s with a maximum size of 20.
   *
   * @param <T> The type of object stored in the {@link java.util.List}s.
   */
  public static <T> b.g.i.d_2<List<T>> b() {
    final int size = 20;
    // The pool holds at most 20 released lists; lists released beyond that are not kept by the
    // backing pool.
    return a(size);
  }

  /**
   * Returns a pool of reusable {@link java.util.List}s with the given maximum size. Lists are
   * cleared when they are released.
   *
   * @param size The size to allow the pool to grow to.
   * @param <T> The type of object stored in the {@link java.util.List}s.
   */
  public static <T> b.g.i.d_2<List<T>> a(int size) {
    return a(new b.g.i.f_2<List<T>>(size),
        new d_2<List<T>>() {
          @Override
          public List<T> a() {
            return new ArrayList<T>();
          }
        }, new g_2<List<T>>() {
          @Override
          public void a(List<T> object) {
            // Lists are emptied on release, so the next caller of acquire always receives an empty
            // list.
            object.clear();
          }
        });
  }

  private static <T extends f_2> b.g.i.d_2<T> a(b.g.i.d_2<T> pool, d_2<T>
      factory) {
    return a(pool, factory, a());
  }

  private static <T> b.g.i.d_2<T> a(b.g.i.d_2<T> pool, d_2<T> factory,
                                         g_2<T> resetter) {
    return new e_2<T>(pool, factory, resetter);
  }

  @SuppressWarnings("unchecked")
  private static <T> g_2<T> a() {
    // This unchecked cast cannot fail at runtime because the shared resetter never reads its
    // argument.
    return (g_2<T>) a;
  }

  /**
   * Creates new instances of {@link T}.
   *
   * @param <T> The type of object that will be created.
   */
  public interface d_2<T> {
    T a();
  }

  /**
   * Resets instances of {@link T} when they are released to the pool.
   *
   * @param <T> The type of the object that will be reset.
   */
  public interface g_2<T> {
    void a(T object);
  }

  /**
   * Pooled objects whose {@link c_2} is marked as recycled while they are in the pool.
   */
  public interface f_2 {
    c_2 e();
  }

  private static final class e_2<T> implements b.g.i.d_2<T> {
    private final d_2<T> a;
    private final g_2<T> b;
    private final b.g.i.d_2<T> c;

    e_2(b.g.i.d_2<T> pool, d_2<T> factory,
                g_2<T> resetter) {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }

    @Override
    public T a() {
      // The backing pool is tried first. A null result means it is empty, and only then does the
      // factory build a new instance.
      T result = c.a();
      if (result == null) {
        result = a.a();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          String message = "Created new " + String.valueOf(result.getClass());
        }
      }
      // Objects that implement f_2 are flagged as not recycled on every acquire, whether they came
      // from the backing pool or fresh from the factory.
      if (result instanceof f_2) {
        ((f_2) result).e().a(false /*isRecycled*/);
      }
      return result;
    }

    @Override
    public boolean a(T instance) {
      // Objects are flagged as recycled before the resetter runs and before they go back to the
      // backing pool, so the flag is set even if the pool is full and drops them.
      if (instance instanceof f_2) {
        ((f_2) instance).e().a(true /*isRecycled*/);
      }
      b.a(instance);
      // The result is the backing pool's answer, so false means the instance was not kept.
      return c.a(instance);
    }
  }
}
