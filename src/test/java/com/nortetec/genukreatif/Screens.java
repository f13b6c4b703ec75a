package com.nortetec.genukreatif;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests do on a screen as a person would: wait for the API replacement, read and tap rows. */
final class Screens {

    /** Lets the main looper and the clock run until the condition holds (AsyncTask, Picasso, Snackbar). */
    static void waitUntil(BooleanSupplier condition) {
        // A 20-second cap fails the test instead of letting it hang.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for the screen");
            // Advances Robolectric's clock and runs queued main-thread work; the sleep gives real
            // HTTP threads time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Until closed, every request goes to a closed port and fails, as when the network is down. */
    static AutoCloseable networkDown() {
        ProxySelector network = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Port 1 on localhost refuses connections, so every request fails quickly.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // Closing restores the previous selector; use try-with-resources so later tests get the
        // network back.
        return () -> ProxySelector.setDefault(network);
    }

    /** Waits until the list shows an adapter other than the one it had. */
    static ListAdapter loaded(ListView list, ListAdapter before) {
        // Compares by identity; null accepts the first adapter.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter() != before);
        return list.getAdapter();
    }

    static View row(ListView list, int position) {
        // Builds a fresh row from the adapter, so off-screen rows can be read too.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add(text(row(list, i), id));
        return texts;
    }

    static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    static void longPress(ListView list, int position) {
        // Calls the listener directly, so it fails if none is set.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
    }
}
