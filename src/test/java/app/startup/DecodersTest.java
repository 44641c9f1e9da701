package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.receiver.ActionReceiver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;

import org.junit.Test;

/**
 * The given string decoders run on the empty arrays the code hands them (also from static
 * initialisers at class load), so each must return on empty input with the arithmetic helpers.
 */
public class DecodersTest {

    @Test(timeout = 60000)
    public void everyDecoderReturnsOnEmptyInput() throws Exception {
        Map<String, BiConsumer<byte[], byte[]>> decoders = new LinkedHashMap<>();
        decoders.put("ActionReceiver.decrypt", ActionReceiver::decrypt);
        decoders.put("AbstractSessionTask.decodeBytes", AbstractSessionTask::decodeBytes);
        decoders.put("FlowStarter.decodeBytes", FlowStarter::decodeBytes);
        decoders.put("LabeledStrings.decodeBytes", LabeledStrings::decodeBytes);
        decoders.put("ConfigUpdater.decodeBytesA", ConfigUpdater::decodeBytesA);
        decoders.put("ConfigUpdater.decodeBytesB", ConfigUpdater::decodeBytesB);
        decoders.put("JsonPayload.unscramble", JsonPayload::unscramble);
        decoders.put("SignatureVerifier.decodeBytes", SignatureVerifier::decodeBytes);
        decoders.put("SignatureVerifier.decodeSecret", SignatureVerifier::decodeSecret);
        decoders.put("StartupInitializer.unmask", StartupInitializer::unmask);
        decoders.put("StorageCheck.decodeMasked", StorageCheck::decodeMasked);
        decoders.put("StorageCheck.decodeXor", StorageCheck::decodeXor);
        decoders.put("InstallIdStore.mix", InstallIdStore::mix);
        decoders.put("KeyStoreSettings.mix", KeyStoreSettings::mix);

        ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        });
        try {
            for (Map.Entry<String, BiConsumer<byte[], byte[]>> decoder : decoders.entrySet()) {
                byte[] data = {};
                Future<?> run = executor.submit(() -> decoder.getValue().accept(data, new byte[0]));
                try {
                    run.get(5, TimeUnit.SECONDS);
                } catch (TimeoutException e) {
                    fail(decoder.getKey() + " does not return on empty input");
                }
                assertEquals(decoder.getKey(), "", new String(data, "UTF-8"));
            }
        } finally {
            executor.shutdownNow();
        }
    }
}
