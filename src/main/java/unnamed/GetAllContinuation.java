/*
 * Holds suspension state for a getAll call on a SharedPreferencesApiRegistrar. On resume it stores
 * the result, sets the sign bit of suspendFlags, and calls getAll again with null arguments and
 * itself as the continuation.
 */
package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesApiRegistrar;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GetAllContinuation extends ContinuationImpl {
   public Object result;
   public int suspendFlags;

   public final SharedPreferencesApiRegistrar registrar;

   public GetAllContinuation(SharedPreferencesApiRegistrar registrar, Continuation continuation) {
      super(continuation);
      this.registrar = registrar;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.suspendFlags |= Integer.MIN_VALUE;
      return registrar.getAll(null, null, this);
   }
}
