/*
 * Creates a view model through a factory, trying the KClass-with-extras overload, then the
 * Java-class-with-extras overload, then the Java-class-only overload, whenever the previous one
 * throws AbstractMethodError.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public abstract class ViewModelFactories {
  public static final ViewModel create(ViewModelFactory factory, KClass modelClass, ViewModelExtras extras) {
    try {
      return factory.create(modelClass, extras);
    } catch (AbstractMethodError e) {
      try {
        return factory.create(JvmClassMappingKt.getJavaClass(modelClass), extras);
      } catch (AbstractMethodError e2) {
        return factory.create(JvmClassMappingKt.getJavaClass(modelClass));
      }
    }
  }
}
