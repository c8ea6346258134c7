package com.veltatra.client.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltatra.client.example.Waits;
import com.veltatra.client.stub.AdServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private static AtomicReference<Object> call(HttpRequest request) {
        AtomicReference<Object> result = new AtomicReference<>();
        // Success and error land in the same reference, so its type tells which one came.
        HttpClient.enqueue(request, result::set, result::set);
        return result;
    }

    @Test
    public void onlyASaveRequestTurnsANon200AnswerIntoAnError() throws Exception {
        AdServiceStub stub = AdServiceStub.start();
        try {
            // Only v.mp4 is registered, so gone.mp4 answers 404.
            stub.putFile("http://cdn.example/v.mp4", new byte[]{1, 2, 3});
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
            HttpRequest save = new HttpRequest("http://cdn.example/v.mp4");
            save.setSavePath(file.getPath());
            HttpRequest saveMissing = new HttpRequest("http://cdn.example/gone.mp4");
            saveMissing.setSavePath(new File(file.getParent(), "gone.mp4").getPath());
            AtomicReference<Object> saved = call(save);
            AtomicReference<Object> failed = call(saveMissing);
            // Without a save path, the 404 comes back as a response, not an HttpError.
            AtomicReference<Object> plain = call(new HttpRequest("http://cdn.example/gone.mp4"));
            Waits.until(() -> saved.get() != null && failed.get() != null && plain.get() != null);

            // A saved body goes to the file, leaving the response body empty.
            assertEquals(0, ((HttpResponse) saved.get()).getBody().length);
            assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(file.toPath()));
            assertTrue(failed.get() instanceof HttpError);
            assertEquals(404, ((HttpResponse) plain.get()).getCode());
        } finally {
            stub.close();
        }
    }
}
