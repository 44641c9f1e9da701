/*
 * Adapts two callbacks to Kotlin's Function1, chosen by kind. Kind 0 casts the argument to
 * LoadedConfig and the target to SessionLoader, checks both with decoded names, stores the config
 * as the loader's result, counts down its readyLatch and returns Unit. Any other kind renders one
 * element of the target collection, writing "(this Collection)" when the element is that
 * collection itself.
 */
package app.startup;

import checks.Preconditions;
import collections.CollectionView;
import config.LoadedConfig;

import java.nio.charset.StandardCharsets;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DispatchFunction implements Function1<Object, Object> {

    public final int kind;
    public final Object target;


    public DispatchFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final Object invoke(Object obj) {
        Object thisObj = this.target;
        switch (kind) {
            case 0:
                return realApply((LoadedConfig) obj, (SessionLoader)thisObj);
            default:
                return ((CollectionView) thisObj) == obj ? "(this Collection)" : String.valueOf(obj);
        }
    }


    private Object realApply(final LoadedConfig it, SessionLoader self) {
        byte[] selfNameBytes = new byte[]{};
        byte[] selfNameKey = new byte[]{};
        SessionLoader.decodeBytes(selfNameBytes, selfNameKey);
        String selfName =  new String(selfNameBytes, StandardCharsets.UTF_8).intern();
        Preconditions.checkParameter(self, selfName);
        byte[] itNameBytes = new byte[]{};
        byte[] itNameKey = new byte[]{};
        SessionLoader.decodeBytes(itNameBytes, itNameKey);
        String itName =  new String(itNameBytes, StandardCharsets.UTF_8).intern();
        Preconditions.checkParameter(it, itName);
        // result is assigned before countDown, so a thread released from the latch's await sees
        // the stored config.
        self.result = it;
        self.readyLatch.countDown();
        return Unit.INSTANCE;
    }
}
