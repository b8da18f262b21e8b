package app.viewmodel;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public abstract class ViewModelFactories {
  public static final ViewModel create(ViewModelFactory factory, KClass modelClass, ViewModelExtras extras) {
    ViewModel viewModel;
    // An AbstractMethodError means the factory lacks that overload, so the next call is tried in
    // turn.
    try {
      viewModel = factory.create(modelClass, extras);
    } catch (AbstractMethodError e) {
      try {
        viewModel = factory.create(JvmClassMappingKt.getJavaClass(modelClass), extras);
      } catch (AbstractMethodError e2) {
        viewModel = factory.create(JvmClassMappingKt.getJavaClass(modelClass));
      }
    }
    return viewModel;
  }
}
