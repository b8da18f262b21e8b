package app.viewmodel;

import androidx.lifecycle.N_2;
import androidx.lifecycle.P_2;

import p5.b_2;

public abstract class ViewModelFactories {
  public static final N_2 create(P_2.c_2 factory, b_2 modelClass, ViewModelExtras extras) {
    N_2 viewModel;
    // An AbstractMethodError means the factory lacks that overload, so the next call is tried in
    // turn.
    try {
      viewModel = factory.b(modelClass, extras);
    } catch (AbstractMethodError e) {
      try {
        viewModel = factory.c(i5.a_2.a(modelClass), extras);
      } catch (AbstractMethodError e2) {
        viewModel = factory.a(i5.a_2.a(modelClass));
      }
    }
    return viewModel;
  }
}
