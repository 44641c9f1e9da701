package app.startup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.receiver.ConfigSettings;
import arith.IntMix;
import ops.BitMix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class StartupInitializer extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object coroutineScope;

    public final CacheState cacheHolder;

    public final Context context;

    public final ConfigSettings settings;

    public StartupInitializer(CacheState holder, Context context, ConfigSettings settings, Continuation continuation) {
        super(2, continuation);
        cacheHolder = holder;
        this.context = context;
        this.settings = settings;
    }

    // Rewrites data in place word by word, mixing in key; key is altered as well.
    public static void unmask(byte[] data, byte[] key) {
        byte[] target = data;
        byte[] keyBytes = null;
        int tail = 0;
        int pos = 0;
        int tailIndex = 0;
        int state = 1180709023;
        byte[] out = null;
        while (true) {
            int high = (state & 0x1000000) * (state | 0x1000000) + (state & 0xfeffffff) * (~state & 0x1000000);
            int shifted = state >>> 8;
            int folded = IntMix.combine(shifted, high, 1, -1 - shifted | -1 - high);
            int mixed = (folded ^ 0xf3f8baed) + (folded & 0xf3f8baed) * 2;
            int nextState = 1565752577;
            state = 1621215041;
            switch (mixed - 814310662 - (mixed & 0xcf769afa) * 2) {
                case -2000520841:
                    {
                        int length = out.length;
                        int offset = 0 - (0 - tail);
                        double probe = (byte) keyBytes[(length & ~offset) * 2 - (length ^ offset)];
                        int flag;
                        if ((probe < Double.NaN ? -1 : probe == Double.NaN ? 0 : 1) <= -1) {
                            flag = 0;
                        } else {
                            flag = 1;
                        }
                        if (flag == 0) {
                            nextState = 1621215041;
                        }
                        if (flag != 0) {
                            state = nextState;
                        } else {
                            state = -1164716566;
                        }
                        tailIndex = tail;
                        continue;
                    }
                case -870579640:
                    {
                        int idx3 = pos - 1 - (pos | 0xfffffffc);
                        byte keyByte3 = (byte) keyBytes[idx3];
                        int keyPart3 = (keyByte3 & 0x1000000) * (keyByte3 | 0x1000000) + (keyByte3 & 0xfeffffff) * (~keyByte3 & 0x1000000);
                        int idx2 = pos + 3 + (-1 - pos | 0xfffffffd);
                        int keyByte2 = keyBytes[idx2] & 0xff;
                        int keyPart2 = keyByte2 * (~keyByte2 & 0x10000);
                        int keyHigh = ~((0xb46b5cf6 | ~keyPart2 | keyPart3) - (keyPart2 & 0xb46b5cf6 | keyPart3));
                        int idx1 = BitMix.combine(0xf821c5cc & pos, pos, 1, 0xf821c5cd & pos);
                        int keyByte1 = keyBytes[idx1] & 0xff;
                        int keyPart1 = keyByte1 * (~keyByte1 & 0x100);
                        int keyByte0 = keyBytes[pos] & 0xff;
                        int keyWord = (~keyByte0 & keyPart1 + keyHigh - (keyPart1 & keyHigh)) + keyByte0;
                        byte outByte3 = (byte) out[idx3];
                        int outPart3 = (outByte3 & 0x1000000) * (outByte3 | 0x1000000) + (0xfeffffff & outByte3) * (~outByte3 & 0x1000000);
                        int outByte2 = out[idx2] & 0xff;
                        int outPart2 = outByte2 * (~outByte2 & 0x10000);
                        int outHigh = ~((outPart3 | (~outPart2 | 0xaf2f3113)) - (outPart2 & 0xaf2f3113 | outPart3));
                        int outByte1 = out[idx1] & 0xff;
                        int outPart1 = outByte1 * (~outByte1 & 0x100);
                        int outUpper = IntMix.combine(outPart1, outHigh, 1, -1 - outPart1 | -1 - outHigh);
                        int outWord = outUpper - 1 - (~(out[pos] & 0xff) | outUpper);
                        double keyValue = keyWord;
                        int shiftedKey = keyWord << ((keyValue < Double.NaN ? -1 : keyValue == Double.NaN ? 0 : 1) >>> 31);
                        int salted = (shiftedKey ^ 0xe715d017) + (shiftedKey & 0xe715d017) * 2;
                        int word = salted + outWord - (salted & outWord) * 2;
                        out[pos] = (byte) word;
                        out[idx1] = (byte) (word >>> 8);
                        out[idx2] = (byte) (word >>> 16);
                        out[idx3] = (byte) (word >>> 24);
                        pos = (pos ^ 4) + (pos & 4) * 2;
                        int length = out.length;
                        int remainder = IntMix.reduce(out.length);
                        long current = pos;
                        long limit = (length & ~remainder) * 2 - (length ^ remainder);
                        if (((current < limit ? -1 : current == limit ? 0 : 1) >>> 31 & 1) != 0) {
                            state = 1910359311;
                            continue;
                        }
                        state = 1621215041;
                        continue;
                    }
                case -97532338:
                    {
                        tail = out.length % 4;
                        long current = tail;
                        long one = 1;
                        int below = (current < one ? -1 : current == one ? 0 : 1) >>> 31 & 1;
                        if (below != 0) {
                            state = 986083301;
                        }
                        if (below != 0) {
                            continue;
                        }
                        break;
                    }
                case 298177592:
                    {
                        int length = out.length;
                        int offset = 0 - tailIndex;
                        int keyIndex = BitMath.mixSum(length & 2 | BitMath.mixMask(offset, length), offset * 3);
                        byte current = keyBytes[keyIndex];
                        int outLength = out.length;
                        int back = 0 - offset;
                        int spread = back | outLength;
                        byte partner = keyBytes[IntMix.merge(back, 2, spread, outLength ^ back ^ spread)];
                        keyBytes[keyIndex] = (byte) ((byte) (partner ^ current) + (byte) ((byte) 2 * (byte) (partner & current)));
                        state = 1565752577;
                        continue;
                    }
                case 373627814:
                    return;
                case 975213712:
                    {
                        int length = out.length;
                        int offset = 0 - tailIndex;
                        int outLength = out.length;
                        int inverse = ~offset;
                        byte outByte = out[(outLength | offset) - (0xd8e528c6 & inverse & outLength) + ((offset | 0xd8e528c6) & outLength)];
                        int keyLength = out.length;
                        byte keyByte = keyBytes[(keyLength ^ inverse) + (keyLength | offset) * 2 + 1];
                        out[(length | offset) * 2 - (length ^ offset)] = (byte) ((byte) ((byte) keyByte - (byte) outByte)
                                + (byte) ((byte) 2 * (byte) (~keyByte & outByte)));
                        tail = ~tailIndex + tailIndex * 2;
                        long current = tailIndex;
                        long two = 2;
                        int below = (current < two ? -1 : current == two ? 0 : 1) >>> 31 & 1;
                        if (below != 0) {
                            state = 986083301;
                        }
                        if (below != 0) {
                            continue;
                        }
                        break;
                    }
                case 1548321255:
                    {
                        int length = data.length;
                        int offset = 0 - (0 - data.length % 4);
                        if ((length & ~offset) - (~length & offset) <= 0) {
                            state = 1621215041;
                        } else {
                            state = 1910359311;
                        }
                        keyBytes = key;
                        out = target;
                        pos = 0;
                        continue;
                    }
                default:
                    continue;
            }
            state = -1138188205;
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        CoroutineScope scope = (CoroutineScope) coroutineScope;

        cacheHolder.reporter = new CheckReporter(context, 26);

        Charset charset;
        SessionLoader localSessionLoader;
        synchronized (SessionLoader.secondaryLock) {
            byte[] encoded = {};
            SessionLock.decode(encoded, new byte[]{});
            charset = StandardCharsets.UTF_8;
            new String(encoded, charset).intern();
            if (SessionLoader.sFallbackInstance == null) {
                SessionLoader.sFallbackInstance = new SessionLoader(settings);
            }
            localSessionLoader = SessionLoader.sFallbackInstance;
            if (localSessionLoader == null) {
                byte[] failure = {};
                SessionLock.decode(failure, new byte[]{});
                Intrinsics.throwUninitializedPropertyAccessException(new String(failure, charset).intern());
                throw null;
            }
        }
        cacheHolder.loader = localSessionLoader;

        CheckReporter channelSource = cacheHolder.reporter;
        if (channelSource == null) {
            byte[] encoded = {};
            unmask(encoded, new byte[]{});
            Intrinsics.throwUninitializedPropertyAccessException(new String(encoded, charset).intern());
            throw null;
        }
        cacheHolder.channel = new PlatformChannelHandler(channelSource.idStore);
        CheckReporter idReporter = cacheHolder.reporter;
        if (idReporter == null) {
            byte[] encoded = {};
            unmask(encoded, new byte[]{});
            Intrinsics.throwUninitializedPropertyAccessException(new String(encoded, charset).intern());
            throw null;
        }
        SessionLoader sessionLoader = cacheHolder.loader;
        if (sessionLoader == null) {
            byte[] encoded = {};
            unmask(encoded, new byte[]{});
            Intrinsics.throwUninitializedPropertyAccessException(new String(encoded, charset).intern());
            throw null;
        }
        CallbackHolder callbackHolder = sessionLoader.readyLatch;

        if (CheckConfig.instance == null) {
            synchronized (CheckConfig.class) {
                if (CheckConfig.instance == null) {
                    if (BitMath.sessionUuid == null) {
                        synchronized (BitMath.class) {
                            if (BitMath.sessionUuid == null) {
                                BitMath.sessionUuid = UUID.randomUUID().toString();
                            }
                        }
                    }
                    String sessionId = BitMath.sessionUuid;

                    SessionLoader contextLoader = SessionLoader.primaryLock.obtain(context);

                    String installerName;
                    String versionName = null;
                    try {
                        if (Build.VERSION.SDK_INT < 30) {
                            installerName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        } else {
                            installerName = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInitiatingPackageName();
                        }
                    } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
                        installerName = null;
                    }
                    try {
                        versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException | IllegalArgumentException e2) {
                    }

                    String packageName = context.getPackageName();
                    CheckConfig appInfo = new CheckConfig(packageName, callbackHolder, installerName, versionName);

                    String installId = idReporter.idStore.installId;
                    CheckOptions options = idReporter.options;
                    String profile = settings.profileName;

                    CheckConfig.instance = new CheckConfig(installId, options, sessionId, appInfo, profile, contextLoader);
                }
            }
        }
        cacheHolder.config = CheckConfig.instance;

        PlatformChannelHandler platformChannelHandler = cacheHolder.channel;
        if (platformChannelHandler == null) {
            byte[] encoded = {};
            unmask(encoded, new byte[]{});
            Intrinsics.throwUninitializedPropertyAccessException(new String(encoded, charset).intern());
            throw null;
        }
        CheckReporter channelReporter = platformChannelHandler.reporter;
        byte[] expression = {};
        unmask(expression, new byte[]{});
        Intrinsics.checkNotNullExpressionValue(channelReporter, new String(expression, charset).intern());

        CheckReporter storeReporter = cacheHolder.reporter;
        if (storeReporter == null) {
            byte[] encoded = {};
            unmask(encoded, new byte[]{});
            Intrinsics.throwUninitializedPropertyAccessException(new String(encoded, charset).intern());
            throw null;
        }
        String storageId = storeReporter.idStore.storage.id;

        CheckConfig checkConfig = cacheHolder.config;
        if (checkConfig == null) {
            byte[] encoded = {};
            unmask(encoded, new byte[]{});
            Intrinsics.throwUninitializedPropertyAccessException(new String(encoded, charset).intern());
            throw null;
        }

        SessionLoader loader = cacheHolder.loader;
        if (loader == null) {
            byte[] encoded = {};
            unmask(encoded, new byte[]{});
            Intrinsics.throwUninitializedPropertyAccessException(new String(encoded, charset).intern());
            throw null;
        }

        CoroutineScope trackerScope = CoroutineScopeKt.CoroutineScope(scope.getCoroutineContext());
        cacheHolder.tracker = new UsageTracker(context, channelReporter, storageId, checkConfig, loader, settings, trackerScope);

        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        StartupInitializer initializer = (StartupInitializer) create(scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        initializer.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        StartupInitializer initializerLambda = new StartupInitializer(cacheHolder, context, settings, continuation);
        initializerLambda.coroutineScope = scope;
        return initializerLambda;
    }

}
