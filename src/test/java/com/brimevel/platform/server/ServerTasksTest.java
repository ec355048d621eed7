/*
 * Drives each server AsyncTask the way app code does: the task gets dynamic-proxy implementations
 * of its callback interfaces, is executed, and the test pumps the main looper until the task is
 * finished. The test then compares the space-joined trace of callback calls with the expected one.
 * setUp gives every test a fresh AppManager with a fixed serial and points ConnectionConstants at
 * a new AccountServer, whose two codes CODE-A and CODE-B are the ones that later consume
 * successfully. tearDown stops that server. The shared calls, answers and json fields carry each
 * run's results back to the assertions, so json must be read only after the run that filled it.
 */
package com.brimevel.platform.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.AppManagerTest;
import com.brimevel.tools.ToolsTest;
import com.brimevel.platform.CheckOrSetDeviceInterface;
import com.brimevel.platform.ConsumeCodeInterface;
import com.brimevel.platform.GenericActionInterface;
import com.brimevel.platform.GenericServerResponseInterface;
import com.brimevel.platform.SignUpOrConnectInterface;
import com.brimevel.platform.SubscriptionInterface;
import com.brimevel.platform.SynchroFinishInterface;
import com.brimevel.platform.SynchroInterface;
import com.brimevel.server.AccountServer;
import com.brimevel.tools.Tools;
import com.example.dynseolibrary.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/** The server tasks as a caller runs them, against the account server's stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ServerTasksTest {

    private static final String SERIAL = "R58M41XYZ7";

    /**
     * Synchronized because proxy calls may come from the task's worker thread as well as from the
     * main looper, while the test thread clears and reads the list.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Return values for proxy methods, keyed by method name alone, so overloads share one answer;
     * a name with no entry makes the proxy return null.
     */
    private final Map<String, Callable<Object>> answers = new HashMap<>();
    /**
     * Last JSONObject passed to any proxy method; each later call that has one overwrites it, and
     * it is never cleared between runs.
     */
    private JSONObject json;
    private AccountServer server;
    private Context context;
    private SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        AppManagerTest.freshAppManager(context, null).setSerialNumber(SERIAL);
        server = new AccountServer(0, "CODE-A", "CODE-B");
        ConnectionConstants.setBaseUrl(server.getBaseUrl(), null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** a caller's requester: records each call as name[:arg]... (JSON args kept in json), answers from answers */
    @SuppressWarnings("unchecked")
    private <T> T requester(Class<T> type) {
        // The handler builds the trace entry: onError(11) traces as "onError:11", onSuccess() as
        // "onSuccess", and a call whose only argument is a JSONObject traces as its bare name
        // because that argument goes to json instead.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(method.getName());
            // Proxy passes a null args array for methods without parameters, hence the empty
            // array.
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof JSONObject) json = (JSONObject) arg;
                else call.append(':').append(arg);
            }
            calls.add(call.toString());
            Callable<Object> answer = answers.get(method.getName());
            // The Callable runs at each call, not when it is stored, so it can read state such as
            // a loop variable or the current serial at the moment the task asks.
            return answer == null ? null : answer.call();
        });
    }

    /**
     * Polls every 10 ms for up to 5 s, idling the main looper on each pass so that whatever the
     * task posts there runs on this thread before the condition is checked; fails the test when
     * time runs out.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
        }
        fail("no answer");
    }

    /** runs the task as a caller does, answers the calls it made to its requesters */
    private String run(AsyncTask<Void, ?, ?> task) throws InterruptedException {
        calls.clear();
        task.execute();
        // AsyncTask turns FINISHED only after onPostExecute has returned, so every callback made
        // from it is in calls by then.
        await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return String.join(" ", calls);
    }

    private String createAccount(String email) throws InterruptedException {
        // Only the email varies; the password "secret" is also what the login tests and the log
        // scan below rely on.
        Account account = new Account("HOME", "Martin", "Anne", email, "secret", null, "1 rue Haute", "Lyon", "69001", null);
        return run(new CreateAccountTask(requester(SignUpOrConnectInterface.class), account, sp));
    }

    @Test
    public void createAccountThenSameEmailIsRefused() throws Exception {
        assertEquals("onCreateAccountSuccess:0", createAccount("anne@example.org"));
        assertEquals("anne@example.org", json.getString("email"));
        // No log line written while creating the account may contain the password text.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("secret")));
        // A second account with the same email is refused with code 11.
        assertEquals("onError:11", createAccount("anne@example.org"));
    }

    @Test
    public void logInBothForms() throws Exception {
        createAccount("anne@example.org");
        SignUpOrConnectInterface r = requester(SignUpOrConnectInterface.class);
        assertEquals("onLoginSuccess", run(new LogInTask(r, "anne@example.org", "secret")));
        assertEquals("Martin", json.getString("name"));
        // Four-argument form: the last value is registered with the server as a notification
        // token.
        assertEquals("onLoginSuccess", run(new LogInTask(r, "anne@example.org", "secret", "42", "tok-1")));
        assertEquals(List.of("tok-1"), server.getNotificationTokens());
        assertEquals("onError:22", run(new LogInTask(r, "anne@example.org", "wrong")));
        // An unknown email gives 21, whereas a wrong password for a known email gives 22.
        assertEquals("onError:21", run(new LogInTask(r, "nobody@example.org", "secret", "42", "tok-2")));
    }

    @Test
    public void consumeCodeOnce() throws Exception {
        ConsumeCodeInterface r = requester(ConsumeCodeInterface.class);
        // Without a password the code alone is accepted, and the reply kept in json carries the
        // mode.
        assertEquals("onConsumeCodeSuccess", run(new ConsumeCodeTask(r, "CODE-A")));
        assertEquals("subscription", json.getString("mode"));
        assertEquals("onConsumeCodeSuccess", run(new ConsumeCodeTask(r, "CODE-B", "secret")));
        // A code already used gives 14, an unknown one 13.
        assertEquals("onError:14", run(new ConsumeCodeTask(r, "CODE-A")));
        assertEquals("onError:13", run(new ConsumeCodeTask(r, "CODE-Z", "secret")));
        // The password is percent-encoded into the query: "p&ss+1" becomes "p%26ss%2B1", so & and
        // + cannot split or alter the parameter.
        assertTrue(new URL(ConnectionConstants.urlConsumeCode("CODE-C", "p&ss+1")).getQuery().endsWith("&password=p%26ss%2B1"));
    }

    @Test
    public void checkOrSetDeviceStoresSubscription() throws Exception {
        CheckOrSetDeviceInterface r = requester(CheckOrSetDeviceInterface.class);
        assertEquals("onDeviceVerificationSuccess:true", run(new CheckOrSetDeviceTask(r, sp)));
        // Copies mode and subscription dates from the last reply into the preferences and
        // AppManager: mode "visit", today as start, today plus DEFAULT_SUBSCRIPTION_DURATION days
        // as end.
        ConnectionConstants.setSubscriptionDates(json, sp, true);
        LocalDate today = LocalDate.now();
        assertEquals("visit", sp.getString(ConnectionConstants.SHARED_PREFS_MODE, null));
        assertEquals("visit", AppManager.getAppManager().getMode());
        assertEquals(today.toString(), sp.getString(ConnectionConstants.SHARED_PREFS_BEGIN_SUBSCRIPTION, null));
        assertEquals(today.plusDays(ConnectionConstants.DEFAULT_SUBSCRIPTION_DURATION).toString(),
                sp.getString(ConnectionConstants.SHARED_PREFS_END_SUBSCRIPTION, null));

        // With the serial "undefined" the task takes the failure callback that has no argument.
        AppManager.getAppManager().setSerialNumber("undefined");
        assertEquals("onDeviceVerificationFailure", run(new CheckOrSetDeviceTask(r, sp)));
    }

    @Test
    public void attachSubscribeAndSendToken() throws Exception {
        createAccount("anne@example.org");
        SignUpOrConnectInterface r = requester(SignUpOrConnectInterface.class);
        assertEquals("onAttachInstitutionSuccess:0",
                run(new AttachToInstitutionTask(r, "anne@example.org", "Les Tilleuls", "Lyon", "Bonjour")));
        // An unknown email on attach gives 99, not the 21 that login gives.
        assertEquals("onError:99", run(new AttachToInstitutionTask(r, "nobody@example.org", "Les Tilleuls", "Lyon", null)));

        SubscriptionInterface s = requester(SubscriptionInterface.class);
        assertEquals("onSubscriptionAccepted:1", run(new SubscriptionTask(s, "anne@example.org")));
        assertEquals("onError:99", run(new SubscriptionTask(s, "nobody@example.org")));

        GenericServerResponseInterface g = requester(GenericServerResponseInterface.class);
        assertEquals("onSuccess", run(new SendRegistrationTokenTask(g, "tok-9", false)));
        assertEquals(List.of("tok-9"), server.getNotificationTokens());
        // An empty token is refused through onFailure with 99.
        assertEquals("onFailure:99", run(new SendRegistrationTokenTask(g, "", false)));
    }

    @Test
    public void savedSerialIsStored() throws Exception {
        Tools.buildSerialNumberRequest(AppManager.getAppManager(), "R58M99QQ1", "R58M99QQ2");
        // The request completes asynchronously, so the test polls until the "serialNumber"
        // preference holds the first of the two serials.
        await(() -> "R58M99QQ1".equals(sp.getString("serialNumber", null)));
    }

    @Test
    public void serverDownAnswers18() throws Exception {
        // With nothing listening, login reports 18, and device verification calls its failure
        // callback with a null argument, unlike the argument-less call for an undefined serial.
        server.stop();
        assertEquals("onError:18", run(new LogInTask(requester(SignUpOrConnectInterface.class), "anne@example.org", "secret")));
        assertEquals("onDeviceVerificationFailure:null", run(new CheckOrSetDeviceTask(requester(CheckOrSetDeviceInterface.class), sp)));
    }

    @Test
    public void replyNotInJsonIsAnError() throws Exception {
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            // 11 is the byte length of "<html>down!": 6 for the tag, 5 for the text.
            exchange.sendResponseHeaders(200, 11);
            exchange.getResponseBody().write("<html>down!".getBytes());
            exchange.close();
        });
        page.start();
        // Context "/" matches every path, so whatever path and query the tasks build from this
        // base reach the handler.
        ConnectionConstants.setBaseUrl("http://127.0.0.1:" + page.getAddress().getPort() + "/app?newPilotSession=true", null);
        SignUpOrConnectInterface r = requester(SignUpOrConnectInterface.class);
        // Every task turns a reply that does not parse as JSON into code 99.
        assertEquals("onError:99", createAccount("anne@example.org"));
        assertEquals("onError:99", run(new LogInTask(r, "anne@example.org", "secret")));
        assertEquals("onError:99", run(new AttachToInstitutionTask(r, "anne@example.org", "Les Tilleuls", "Lyon", null)));
        assertEquals("onError:99", run(new ConsumeCodeTask(requester(ConsumeCodeInterface.class), "CODE-A")));
        assertEquals("onError:99", run(new SubscriptionTask(requester(SubscriptionInterface.class), "anne@example.org")));
        assertEquals("onDeviceVerificationFailure:null", run(new CheckOrSetDeviceTask(requester(CheckOrSetDeviceInterface.class), sp)));
        answers.put("authorizeSynchro", () -> true);
        // endOfSynchro hands the caller's server reply back to the task; returning HTML makes it
        // report 99 and skip onSynchroFinish.
        answers.put("endOfSynchro", () -> "<html>down!");
        assertEquals("authorizeSynchro doSynchro endOfSynchro onError:99",
                run(new SynchronizationTask(requester(SynchroInterface.class), requester(SynchroFinishInterface.class), sp)));
        page.stop(0);
    }

    @Test
    public void synchronizationRunsCallerAndReports() throws Exception {
        // Registers the current serial with the server before synchronizing.
        run(new CheckOrSetDeviceTask(requester(CheckOrSetDeviceInterface.class), sp));
        answers.put("authorizeSynchro", () -> true);
        // The query runs at each endOfSynchro call, so the second run sees the serial changed just
        // before it.
        answers.put("endOfSynchro", () -> Http.queryServer(ConnectionConstants.urlSynchroEnd(false, false, null)));
        SynchroInterface r = requester(SynchroInterface.class);
        SynchroFinishInterface ui = requester(SynchroFinishInterface.class);
        assertEquals("authorizeSynchro doSynchro endOfSynchro onSynchroSuccess:0 onSynchroFinish",
                run(new SynchronizationTask(r, ui, sp)));
        AppManager.getAppManager().setSerialNumber("R58M00UNKNOWN");
        // An unregistered serial gives 31, and onSynchroFinish is not called.
        assertEquals("authorizeSynchro doSynchro endOfSynchro onError:31", run(new SynchronizationTask(r, ui, sp)));
    }

    @Test
    @Config(shadows = ToolsTest.TextViewToast.class)
    public void updatePersonToasts() throws Exception {
        answers.put("authorizedAction", () -> true);
        // Pairs of endOfAction reply and expected toast: "0U" for a modified person, "0D" for a
        // deleted one, 19 and 41 for their own errors, and 7 for the undefined error.
        Object[][] cases = {{"0U", R.string.person_modif}, {"0D", R.string.person_deleted},
                {"19", R.string.error_duplicate_person}, {"41", R.string.error_person_deleted_from_server},
                {"7", R.string.error_undefined}};
        for (Object[] c : cases) {
            // c is a fresh variable on each iteration, so each stored answer returns this case's
            // reply.
            answers.put("endOfAction", () -> c[0]);
            assertEquals("authorizedAction doAction endOfAction",
                    run(new UpdatePersonTask(context, requester(GenericActionInterface.class))));
            assertEquals(context.getString((int) c[1]), ShadowToast.getTextOfLatestToast());
        }
        answers.put("authorizedAction", () -> false);
        // An unauthorized action stops the task after that one call, yet it still shows the
        // undefined-error toast.
        assertEquals("authorizedAction", run(new UpdatePersonTask(context, requester(GenericActionInterface.class))));
        assertEquals(context.getString(R.string.error_undefined), ShadowToast.getTextOfLatestToast());
    }
}
