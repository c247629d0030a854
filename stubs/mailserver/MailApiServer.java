/*
 * Stand-in for the mail API server: the server that the app's setting mail_api_url names
 * (ru.pelraro.config.PrefsConfigurationRepository.KEY_MAIL_API_URL, default http://localhost:8080/),
 * which the app's server commands (ru.pelraro.network.NetworkCommand and its subclasses) speak HTTP to.
 * No real server can be had, so this one keeps everything in memory - accounts by login, their
 * folders, mails, filters and user data, and the banners of the mail lists - and answers each request from what it holds: there are no
 * canned answers. An account that it does not hold yet gets an empty mailbox with the standard
 * folders on its first request. Requests are as NetworkCommand builds them: the account is the
 * query parameter "email", the other parameters come in the query (GET) or a form body (POST);
 * an "Authorization: Bearer" header may come and is not checked (the project has no sign-in service).
 * Answers are JSON in the shapes that the commands' parsers read; errors are {"status", "message"}.
 * It also serves the sign-in pages that the app's web sign-in opens: the social one (/login/social) of the other mail
 * services and the one with a code sent by SMS (/login/code).
 * Runs in a test (new MailApiServer().start(0)) or on its own (main: --port N and a folder of .eml files).
 */
package mailserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MailApiServer {

    // The app's standard folder ids (ru.pelraro.data.entities.MailBoxFolder.ID_*); Archive has no
    // fixed id there: api/v1/folders/archive makes it on request.
    private static final long INBOX = 0L, SPAM = 950L, SENT = 500000L, DRAFTS = 500001L, TRASH = 500002L;
    private static final long[] STANDARD_IDS = {INBOX, SENT, DRAFTS, SPAM, TRASH};
    private static final String[] STANDARD_NAMES = {"Inbox", "Sent", "Drafts", "Spam", "Trash"};
    private static final int DEFAULT_LIMIT = 60;
    private static final Pattern ADDRESS = Pattern.compile("[^\\s<>,;:\"()\\[\\]]+@[^\\s<>,;:\"()\\[\\]]+");

    private static final class Folder {
        final long id;
        String name;
        boolean archive;

        Folder(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final class Mail {
        String id, thread, from, to, cc, bcc, subject, plain, html;
        long folder, date; // date in seconds
        boolean unread, flagged;
        /** A newsletter: its .eml has a List-Unsubscribe header. */
        boolean newsletter;
        List<Attachment> attachments = new ArrayList<>();
    }

    /** A file that came with a sent mail (a file part of the send request). */
    private static final class Attachment {
        final String name, contentType;
        final byte[] bytes;

        Attachment(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A banner of a place's mail list (a folder's, location "folder"): its row there and its ad providers in order. */
    private static final class Banner {
        long id;
        String location;
        long folder;
        int position;
        List<Object> providers = new ArrayList<>();
    }

    private static final class Filter {
        String id;
        List<String> senders;
        long folder;
        boolean markRead;
    }

    private static final class Account {
        final String login;
        String name, surname = "", signature, password, sex, birthday;
        Boolean option, privacyAccepted;
        /** The pending deletion: the session the app confirms with and the code "sent to the phone". */
        String deleteSession, deleteCode;
        /** The confirmed phone; the phone a code was last sent to, and the code. */
        String phone, codePhone, phoneCode;
        /** How often the account's other sessions were ended. */
        int sessionsEnded;
        Attachment avatar;
        final Map<Long, Folder> folders = new LinkedHashMap<>();
        final List<Mail> mails = new ArrayList<>();
        final List<Filter> filters = new ArrayList<>();
        /** The senders the account unsubscribed from (api/v1/messages/unsubscribe). */
        final Set<String> unsubscribed = new TreeSet<>();
        long nextFolderId = 1;
        /** When the account last made a request (ms); 0 when never. */
        long lastSeen;

        Account(String login) {
            this.login = login;
            int at = login.indexOf('@');
            name = at > 0 ? login.substring(0, at) : login;
            for (int i = 0; i < STANDARD_IDS.length; i++) {
                folders.put(STANDARD_IDS[i], new Folder(STANDARD_IDS[i], STANDARD_NAMES[i]));
            }
        }

        String fromHeader() {
            return name == null || name.isEmpty() ? login : name + " <" + login + ">";
        }
    }

    /** A failed request: its HTTP code and the message the app shows (ServerApiCommand reads "message"). */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A refused sign-up: a 400 whose answer lists the form's errors ({"errors": [{"field", "message"}]}). */
    private static final class SignupFail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final transient List<Object> errors;

        SignupFail(List<Object> errors) {
            this.errors = errors;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** The web pages' QR sign-in tokens and the login that confirmed each (null: not yet). */
    private final Map<String, String> qrTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** The tokens of the phones that a phone check confirmed, and each one's phone; a phone sign-up uses one up. */
    private final Map<String, String> phoneTokens = new HashMap<>();
    private final List<Banner> banners = new ArrayList<>();
    /** A mail's id is never given twice, not even by another server in the same process (as a real server's ids). */
    private static final AtomicLong NEXT_MAIL_ID = new AtomicLong(1);
    private long nextFilterId = 1;
    private HttpServer http;
    private boolean verbose;

    // ---- public API for tests ----

    public MailApiServer() {
    }

    /** Starts answering on 127.0.0.1 at the port (0: any free port). */
    public MailApiServer start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    /** The address to give the app as mail_api_url, e.g. http://127.0.0.1:8080/. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    /**
     * A new mail from the sender to the account (made on first use as on a first request), dated now:
     * it goes to the Inbox, or where one of the account's filters puts mail from that sender. Its id.
     */
    public synchronized String addMail(String toLogin, String from, String subject, String body) {
        return receive(account(toLogin), from, toLogin, null, subject, now(), body, null).id;
    }

    /** Attaches a file to a mail of the account (as a file part of a send request would). */
    public synchronized void addAttachment(String login, String mailId, String name, String contentType, byte[] bytes) {
        mail(account(login), mailId).attachments.add(new Attachment(name, contentType, bytes));
    }

    /**
     * A banner for the mail list of a folder, at the row, whose ad comes from the provider (its type as the app names it,
     * e.g. "my_target", and its placement); its id.
     */
    public synchronized long addBanner(long folderId, int position, String providerType, String placementId) {
        Banner banner = new Banner();
        banner.id = banners.size() + 1;
        banner.location = "folder";
        banner.folder = folderId;
        banner.position = position;
        banner.providers.add(obj("type", providerType, "placement_id", placementId));
        banners.add(banner);
        return banner.id;
    }

    /** The account's user data as the user endpoints give it (name, signature, ...), or null. */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> user(String login) {
        Account account = accounts.get(key(login));
        return account == null ? null : (Map<String, Object>) user(account);
    }

    /** The code of the account's pending deletion, as its phone would receive it; null when none. */
    public synchronized String deletionCode(String login) {
        Account account = accounts.get(key(login));
        return account == null ? null : account.deleteCode;
    }

    /** The code that the last phone check sent to the account's phone, as the phone would receive it; null when none. */
    public synchronized String phoneCode(String login) {
        Account account = accounts.get(key(login));
        return account == null ? null : account.phoneCode;
    }

    /** How often the account's other sessions were ended. */
    public synchronized int sessionsEnded(String login) {
        Account account = accounts.get(key(login));
        return account == null ? 0 : account.sessionsEnded;
    }

    /** The avatar uploaded for the account; null when none. */
    public synchronized byte[] avatar(String login) {
        Account account = accounts.get(key(login));
        return account == null || account.avatar == null ? null : account.avatar.bytes;
    }

    /** A new token for a web page's QR sign-in, as the page would show it in its QR code. */
    public synchronized String addQrToken() {
        String token = "qr-" + System.nanoTime();
        qrTokens.put(token, null);
        return token;
    }

    /** The code that the code sign-in page last sent to the login's phone by SMS; null when none waits. */
    public synchronized String smsCode(String login) {
        return smsCodes.get(key(login));
    }

    /** The login that signed the token's web page in; null while none has. */
    public synchronized String qrLogin(String token) {
        return qrTokens.get(token);
    }

    /** The account's filters as the filters endpoint gives them (id, senders, folder_id, mark_read). */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> filters(String login) {
        Account account = accounts.get(key(login));
        List<Map<String, Object>> result = new ArrayList<>();
        if (account != null) {
            for (Object filter : filtersJson(account)) {
                result.add((Map<String, Object>) filter);
            }
        }
        return result;
    }

    /** The account's folders as the folders endpoint gives them (id, name, messages_total, ...). */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> folders(String login) {
        Account account = accounts.get(key(login));
        List<Map<String, Object>> result = new ArrayList<>();
        if (account != null) {
            for (Object folder : foldersJson(account)) {
                result.add((Map<String, Object>) folder);
            }
        }
        return result;
    }

    /**
     * The mails of a folder of an account as the messages list gives them (newest first), with their
     * bodies and their attachments ("attachments": maps of name, content_type and bytes).
     */
    public synchronized List<Map<String, Object>> mails(String login, long folderId) {
        List<Map<String, Object>> result = new ArrayList<>();
        Account account = accounts.get(key(login));
        if (account != null) {
            for (Mail mail : inFolder(account, folderId)) {
                Map<String, Object> json = listJson(mail);
                json.put("body_plain", mail.plain);
                json.put("body_html", mail.html);
                List<Map<String, Object>> files = new ArrayList<>();
                for (Attachment file : mail.attachments) {
                    files.add(obj("name", file.name, "content_type", file.contentType, "bytes", file.bytes));
                }
                json.put("attachments", files);
                result.add(json);
            }
        }
        return result;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Object answer;
        try {
            List<Attachment> files = new ArrayList<>();
            Map<String, String> params = params(exchange, files);
            if ("/login/social".equals(exchange.getRequestURI().getPath())) {
                socialLogin(exchange, params);
                return;
            }
            if ("/login/code".equals(exchange.getRequestURI().getPath())) {
                codeLogin(exchange, params);
                return;
            }
            synchronized (this) {
                answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, files);
            }
        } catch (Fail f) {
            code = f.code;
            answer = obj("status", f.code, "message", f.getMessage());
        } catch (SignupFail f) {
            code = 400;
            answer = obj("status", 400, "errors", f.errors);
        } catch (RuntimeException e) {
            code = 500;
            answer = obj("status", 500, "message", String.valueOf(e));
        }
        if (verbose) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
        }
        byte[] bytes;
        if (answer instanceof Attachment) {
            bytes = ((Attachment) answer).bytes;
            exchange.getResponseHeaders().set("Content-Type", ((Attachment) answer).contentType);
        } else {
            bytes = json(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The social sign-in page, behind which the other mail services' OAuth runs: GET shows a form for
     * the login; its POST signs that login in (its mailbox made, as on a first request) and sends the
     * browser on to the page's "continue" address with the login.
     */
    private void socialLogin(HttpExchange exchange, Map<String, String> p) throws IOException {
        String login = p.get("login") == null ? "" : p.get("login").trim();
        String next = p.get("continue") == null ? "" : p.get("continue");
        if ("POST".equals(exchange.getRequestMethod()) && !login.isEmpty() && !next.isEmpty()) {
            signedIn(exchange, login, next);
        } else {
            page(exchange, "", "<input name=\"login\" type=\"email\">", next);
        }
    }

    /**
     * The sign-in page with a code sent by SMS (the app's code sign-in, the setting extra_url): the login ("email" or
     * the posted "Login") gets a new code on its phone (smsCode gives it) and a form for it; the right code signs the
     * login in and sends the browser on to "continue" with it, a wrong one shows the page again with its error.
     */
    private void codeLogin(HttpExchange exchange, Map<String, String> p) throws IOException {
        String login = p.get("Login") != null ? p.get("Login").trim() : p.get("email") == null ? "" : p.get("email").trim();
        String next = p.get("continue") == null ? "" : p.get("continue");
        String code = p.get("code");
        if (login.isEmpty()) {
            page(exchange, "The login is required", "", next);
        } else if (code == null) {
            synchronized (this) {
                smsCodes.put(key(login), String.format(Locale.ROOT, "%06d", (int) (Math.random() * 1_000_000)));
            }
            page(exchange, "The code was sent by SMS", "<input name=\"code\">", next);
        } else if (code.equals(smsCode(login))) {
            synchronized (this) {
                smsCodes.remove(key(login));
            }
            signedIn(exchange, login, next);
        } else {
            page(exchange, "Wrong code", "<input name=\"code\">", next);
        }
    }

    private void signedIn(HttpExchange exchange, String login, String next) throws IOException {
        synchronized (this) {
            account(login);
        }
        exchange.getResponseHeaders().set("Location", next + (next.contains("?") ? "&" : "?")
                + "login=" + URLEncoder.encode(login, StandardCharsets.UTF_8));
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static void page(HttpExchange exchange, String text, String field, String next) throws IOException {
        byte[] page = ("<html><body><p>" + text + "</p><form method=\"post\">" + field
                + "<input name=\"continue\" type=\"hidden\" value=\"" + next.replace("&", "&amp;").replace("\"", "&quot;")
                + "\"><button>Sign in</button></form></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }

    /**
     * The query parameters and, for a form-encoded or multipart body, the form's fields; the file
     * parts of a multipart body go to files.
     */
    private static Map<String, String> params(HttpExchange exchange, List<Attachment> files) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            decodeMultipart(type, body, params, files);
        }
        return params;
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** The parts of a multipart/form-data body: a part with a file name is a file (its name URL-decoded), the others fields. */
    private static void decodeMultipart(String type, byte[] body, Map<String, String> into, List<Attachment> files) {
        Matcher boundary = BOUNDARY.matcher(type);
        if (!boundary.find()) {
            throw new Fail(400, "a multipart body without a boundary");
        }
        // ISO-8859-1 keeps each byte as one char, so the file parts' bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.group(1);
        for (String part : text.split(Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = DISPOSITION_NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            Matcher file = DISPOSITION_FILE.matcher(headers);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                Matcher contentType = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(headers);
                files.add(new Attachment(URLDecoder.decode(file.group(1), StandardCharsets.UTF_8),
                        contentType.find() ? contentType.group(1).trim() : "application/octet-stream", bytes));
            } else {
                into.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static void decodeForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private Object answer(String method, String path, Map<String, String> p, List<Attachment> files) {
        switch (path) {
            case "/api/v1/folders":
                return obj("folders", foldersJson(account(method, "GET", p)));
            case "/api/v1/folders/create":
                return obj("id", createFolder(account(method, "POST", p), p.get("name")));
            case "/api/v1/folders/archive":
                return obj("id", archiveFolder(account(method, "POST", p)));
            case "/api/v1/folders/update":
                return updateFolder(account(method, "POST", p), p);
            case "/api/v1/folders/remove":
                return removeFolder(account(method, "POST", p), p);
            case "/api/v1/folders/clear":
                return clearFolder(account(method, "POST", p), p);
            case "/api/v1/folders/mark":
                return markFolder(account(method, "POST", p), p);
            case "/api/v1/folders/move":
                return moveFolderMails(account(method, "POST", p), p);
            case "/api/v1/messages/mark":
                return markMail(account(method, "POST", p), p);
            case "/api/v1/messages/move":
                return moveMail(account(method, "POST", p), p);
            case "/api/v1/messages/remove":
                return removeMail(account(method, "POST", p), p);
            case "/api/v1/messages/unsubscribe":
                return unsubscribe(account(method, "POST", p), p);
            case "/api/v1/messages/list":
                return listMessages(account(method, "GET", p), p);
            case "/api/v1/messages/message":
                return message(account(method, "GET", p), p);
            case "/api/v1/messages/attach":
                return attachment(account(method, "GET", p), p);
            case "/api/v1/messages/info":
                return listJson(mail(account(method, "GET", p), p.get("id")));
            case "/api/v1/messages/send":
                return send(account(method, "POST", p), p, files);
            case "/api/v1/filters":
                return obj("filters", filtersJson(account(method, "GET", p)));
            case "/api/v1/filters/create":
                return createFilter(account(method, "POST", p), p, false);
            case "/api/v1/filters/validate":
                return createFilter(account(method, "POST", p), p, true);
            case "/api/v1/filters/edit":
                return createFilter(account(method, "POST", p), p, false);
            case "/api/v1/filters/remove":
                return removeFilters(account(method, "POST", p), p);
            case "/api/v1/ads":
                return ads(p);
            case "/api/v1/user":
                return user(account(method, "GET", p));
            case "/api/v1/user/edit":
                return editUser(account(method, "POST", p), p);
            case "/api/v1/user/sessions/terminate":
                account(method, "POST", p).sessionsEnded++;
                return obj("terminated", true);
            case "/api/v1/user/avatar":
                return avatar(method, p, files);
            case "/api/v1/user/tokens/send":
                return sendPhoneCode(account(method, "POST", p), p);
            case "/api/v1/user/phone/confirm":
                return confirmPhone(account(method, "POST", p), p);
            case "/api/v1/user/delete":
                return requestDeletion(account(method, "POST", p));
            case "/api/v1/user/delete/confirm":
                return confirmDeletion(account(method, "POST", p), p);
            case "/api/v1/user/signup/alternatives":
                return alternatives(method, p);
            case "/api/v1/user/signup":
                return signup(method, p);
            case "/api/v1/user/signup/phone":
                return signupByPhone(method, p);
            case "/api/v1/user/share/email":
                return shareByMail(account(method, "POST", p), p);
            case "/api/v1/user/share/sms":
                account(method, "POST", p);
                return shareBySms(p);
            case "/api/v1/users/last_seen":
                account(method, "GET", p);
                return lastSeen(p);
            case "/api/v1/qr/confirm":
                return confirmQr(account(method, "POST", p), p);
            default:
                throw new Fail(404, "no such endpoint: " + method + " " + path);
        }
    }

    /** Signs the web page of the token in as the account: a token it does not hold (or one used already) is a 404. */
    private Object confirmQr(Account account, Map<String, String> p) {
        String token = p.get("token");
        if (token == null || !qrTokens.containsKey(token) || qrTokens.get(token) != null) {
            throw new Fail(404, "the QR code has expired");
        }
        qrTokens.put(token, account.login);
        return obj("login", account.login);
    }

    /** The banners of the place ("location", "folder_id") that the request asks for; an interstitial has none here. */
    private Object ads(Map<String, String> p) {
        List<Object> result = new ArrayList<>();
        for (Banner banner : banners) {
            if ("banners".equals(p.get("kind")) && banner.location.equals(p.get("location"))
                    && String.valueOf(banner.folder).equals(p.get("folder_id"))) {
                result.add(obj("id", banner.id, "position", banner.position, "providers", banner.providers));
            }
        }
        return obj("parameters", obj("ads_enabled", true), "banners", result);
    }

    /** Starts deleting the account: a new confirmation code goes to its phone (deletionCode gives it). */
    private Object requestDeletion(Account account) {
        account.deleteSession = "delete-" + System.nanoTime();
        account.deleteCode = String.format(Locale.ROOT, "%06d", (int) (Math.random() * 1_000_000));
        return obj("masked_phone", "+7 *** ***-**-00", "resend_timeout", 60, "session_id", account.deleteSession);
    }

    /** A check of the account's phone ("target" check_phone): a new code goes to the "phone" given (phoneCode gives it). */
    private Object sendPhoneCode(Account account, Map<String, String> p) {
        if (!"check_phone".equals(p.get("target"))) {
            throw new Fail(400, "unknown target: " + p.get("target"));
        }
        String phone = p.get("phone");
        if (phone == null || phone.isBlank()) {
            throw new Fail(400, "no phone number");
        }
        account.codePhone = phone;
        account.phoneCode = String.format(Locale.ROOT, "%06d", (int) (Math.random() * 1_000_000));
        return obj("masked_phone", "*** " + phone.substring(Math.max(0, phone.length() - 2)), "resend_timeout", 60,
                "session_id", "phone-" + System.nanoTime());
    }

    /** Confirms the "phone" that the last check sent the "code" to; the account keeps it as its phone. */
    private Object confirmPhone(Account account, Map<String, String> p) {
        if (account.phoneCode == null || !account.codePhone.equals(p.get("phone")) || !account.phoneCode.equals(p.get("code"))) {
            throw new Fail(400, "wrong code");
        }
        account.phone = account.codePhone;
        account.phoneCode = null;
        String token = "phone-token-" + System.nanoTime();
        phoneTokens.put(token, account.phone);
        return obj("token", token);
    }

    /** POST: the file part "avatar" becomes the account's avatar; GET: the avatar (404 without one). */
    private Object avatar(String method, Map<String, String> p, List<Attachment> files) {
        if ("POST".equals(method)) {
            if (files.isEmpty()) {
                throw new Fail(400, "no image was sent");
            }
            account(method, "POST", p).avatar = files.get(0);
            return obj("uploaded", true);
        }
        Account account = account(method, "GET", p);
        if (account.avatar == null) {
            throw new Fail(404, "no avatar");
        }
        return account.avatar;
    }

    /** Deletes the account when "phone" names its deletion session and "code" is the code sent. */
    private Object confirmDeletion(Account account, Map<String, String> p) {
        if (account.deleteSession == null || !account.deleteSession.equals(p.get("phone"))) {
            throw new Fail(400, "no deletion was asked for");
        }
        if (!account.deleteCode.equals(p.get("code"))) {
            throw new Fail(400, "wrong code");
        }
        accounts.remove(key(account.login));
        return obj("deleted", true);
    }

    /** The account that the "email" parameter names (made with the standard folders when new). */
    private Account account(String method, String expected, Map<String, String> p) {
        if (!expected.equals(method)) {
            throw new Fail(405, "this endpoint takes " + expected + ", not " + method);
        }
        String login = p.get("email");
        if (login == null || login.isBlank()) {
            throw new Fail(400, "the email parameter is required");
        }
        Account account = account(login);
        account.lastSeen = System.currentTimeMillis();
        return account;
    }

    /**
     * When the first of "users" (addresses, comma-separated) was last seen: the last request of an
     * account held here, made through the app; not shown for an address that made none.
     */
    private Object lastSeen(Map<String, String> p) {
        String users = p.get("users");
        Account seen = users == null ? null : accounts.get(key(users.split(",")[0]));
        if (seen == null || seen.lastSeen == 0) {
            return obj("visible", false, "text", "");
        }
        String time = DateTimeFormatter.ofPattern("HH:mm").format(
                java.time.Instant.ofEpochMilli(seen.lastSeen).atZone(java.time.ZoneId.systemDefault()));
        return obj("visible", true, "text", "Last seen at " + time, "client", "app");
    }

    private Account account(String login) {
        return accounts.computeIfAbsent(key(login), Account::new);
    }

    private static String key(String login) {
        return login.trim().toLowerCase(Locale.ROOT);
    }

    // ---- folders ----

    private List<Object> foldersJson(Account account) {
        List<Object> result = new ArrayList<>();
        for (Folder folder : account.folders.values()) {
            int total = 0, unread = 0;
            for (Mail mail : account.mails) {
                if (mail.folder == folder.id) {
                    total++;
                    unread += mail.unread ? 1 : 0;
                }
            }
            result.add(obj("id", folder.id, "name", folder.name, "messages_total", total, "messages_unread", unread,
                    "is_archive", folder.archive, "access_restricted", false));
        }
        return result;
    }

    private long createFolder(Account account, String name) {
        name = checkFolderName(account, name, null);
        long id = account.nextFolderId;
        while (account.folders.containsKey(id) || isSystem(id)) {
            id++;
        }
        account.nextFolderId = id + 1;
        account.folders.put(id, new Folder(id, name));
        return id;
    }

    private long archiveFolder(Account account) {
        for (Folder folder : account.folders.values()) {
            if (folder.archive) {
                return folder.id;
            }
        }
        long id = createFolder(account, uniqueName(account, "Archive"));
        account.folders.get(id).archive = true;
        return id;
    }

    private Object updateFolder(Account account, Map<String, String> p) {
        Folder folder = folder(account, p.get("id"));
        if (isSystem(folder.id)) {
            throw new Fail(400, "a system folder cannot be renamed");
        }
        folder.name = checkFolderName(account, p.get("name"), folder);
        return obj("id", folder.id, "name", folder.name);
    }

    /** Removes a user folder; its mails go to the Inbox and the filters that led into it are removed. */
    private Object removeFolder(Account account, Map<String, String> p) {
        Folder folder = folder(account, p.get("id"));
        if (isSystem(folder.id)) {
            throw new Fail(400, "a system folder cannot be removed");
        }
        account.folders.remove(folder.id);
        int moved = 0;
        for (Mail mail : account.mails) {
            if (mail.folder == folder.id) {
                mail.folder = INBOX;
                moved++;
            }
        }
        account.filters.removeIf(filter -> filter.folder == folder.id);
        return obj("moved_to_inbox", moved);
    }

    private Object clearFolder(Account account, Map<String, String> p) {
        Folder folder = folder(account, p.get("id"));
        int before = account.mails.size();
        account.mails.removeIf(mail -> mail.folder == folder.id);
        return obj("removed", before - account.mails.size());
    }

    /** Sets a mark (operation: unread_set, unread_unset, flag_set, flag_unset) on all mails of a folder. */
    private Object markFolder(Account account, Map<String, String> p) {
        Folder folder = folder(account, p.get("id"));
        int marked = 0;
        for (Mail mail : inFolder(account, folder.id)) {
            mark(mail, p.get("operation"));
            marked++;
        }
        return obj("marked", marked);
    }

    /** Moves all mails of a folder ("id") into another ("to"). */
    private Object moveFolderMails(Account account, Map<String, String> p) {
        Folder from = folder(account, p.get("id"));
        Folder to = folder(account, p.get("to"));
        int moved = 0;
        for (Mail mail : inFolder(account, from.id)) {
            mail.folder = to.id;
            moved++;
        }
        return obj("moved", moved);
    }

    private Object markMail(Account account, Map<String, String> p) {
        Mail mail = mail(account, p.get("id"));
        mark(mail, p.get("operation"));
        return listJson(mail);
    }

    /** Moves one mail into a folder ("folder_id"). */
    private Object moveMail(Account account, Map<String, String> p) {
        Mail mail = mail(account, p.get("id"));
        mail.folder = folder(account, p.get("folder_id")).id;
        return listJson(mail);
    }

    /** Removes one mail ("id") of the account for good. */
    private Object removeMail(Account account, Map<String, String> p) {
        account.mails.remove(mail(account, p.get("id")));
        return obj("removed", 1);
    }

    /** Unsubscribes the account from the sender of one mail ("id"): the user data lists the sender. */
    private Object unsubscribe(Account account, Map<String, String> p) {
        Mail mail = mail(account, p.get("id"));
        account.unsubscribed.addAll(addresses(mail.from));
        return listJson(mail);
    }

    private static void mark(Mail mail, String operation) {
        switch (operation == null ? "" : operation) {
            case "unread_set": mail.unread = true; break;
            case "unread_unset": mail.unread = false; break;
            case "flag_set": mail.flagged = true; break;
            case "flag_unset": mail.flagged = false; break;
            default: throw new Fail(400, "no such mark operation: " + operation);
        }
    }

    private Folder folder(Account account, String id) {
        Folder folder = account.folders.get(number(id, "id"));
        if (folder == null) {
            throw new Fail(404, "no folder " + id + " in " + account.login);
        }
        return folder;
    }

    private static String checkFolderName(Account account, String name, Folder renamed) {
        name = name == null ? "" : name.trim();
        if (name.isEmpty()) {
            throw new Fail(400, "the folder name is empty");
        }
        for (Folder folder : account.folders.values()) {
            if (folder != renamed && folder.name.equalsIgnoreCase(name)) {
                throw new Fail(409, "a folder named " + name + " already exists");
            }
        }
        return name;
    }

    private static String uniqueName(Account account, String name) {
        String candidate = name;
        for (int i = 2; taken(account, candidate); i++) {
            candidate = name + " " + i;
        }
        return candidate;
    }

    private static boolean taken(Account account, String name) {
        return account.folders.values().stream().anyMatch(folder -> folder.name.equalsIgnoreCase(name));
    }

    private static boolean isSystem(long id) {
        return id == INBOX || id == SPAM || (id >= 500000L && id < 600000L);
    }

    // ---- messages ----

    private Object listMessages(Account account, Map<String, String> p) {
        Folder folder = folder(account, p.get("folder_id"));
        int offset = (int) Math.max(0, p.containsKey("offset") ? number(p.get("offset"), "offset") : 0);
        int limit = (int) (p.containsKey("limit") ? number(p.get("limit"), "limit") : DEFAULT_LIMIT);
        long newerThan = p.containsKey("newer_than") ? number(p.get("newer_than"), "newer_than") : 0L;
        List<Mail> mails = inFolder(account, folder.id);
        mails.removeIf(mail -> mail.date <= newerThan);
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < mails.size() && (limit <= 0 || page.size() < limit); i++) {
            page.add(listJson(mails.get(i)));
        }
        return obj("messages", page, "total", mails.size());
    }

    /** A mail's content; a manual request (the user opened the mail) marks it read. */
    private Object message(Account account, Map<String, String> p) {
        Mail mail = mail(account, p.get("id"));
        if (Boolean.parseBoolean(p.get("manual"))) {
            mail.unread = false;
        }
        return obj("id", mail.id, "folder_id", mail.folder, "subject", mail.subject, "from", mail.from,
                "from_full", mail.from, "to", mail.to, "cc", mail.cc, "bcc", mail.bcc,
                "body_plain", mail.plain, "body_html", mail.html, "body_formatted", formatted(mail), "date", mail.date,
                "flagged", mail.flagged, "unread", mail.unread, "attach_count", mail.attachments.size(),
                "attachments", attachmentsJson(mail));
    }

    /** A mail's files as its content lists them: the part id (its place among them), name, type and size. */
    private static List<Map<String, Object>> attachmentsJson(Mail mail) {
        List<Map<String, Object>> files = new ArrayList<>();
        for (int i = 0; i < mail.attachments.size(); i++) {
            Attachment file = mail.attachments.get(i);
            files.add(obj("id", String.valueOf(i), "name", file.name, "content_type", file.contentType,
                    "size", file.bytes.length));
        }
        return files;
    }

    /** A file of a mail (by its part id, else by its name), sent as it is; 404 when the mail has none such. */
    private static Attachment attachment(Account account, Map<String, String> p) {
        Mail mail = mail(account, p.get("message_id"));
        String id = p.get("id");
        for (int i = 0; i < mail.attachments.size(); i++) {
            Attachment file = mail.attachments.get(i);
            if (id != null ? id.equals(String.valueOf(i)) : file.name.equals(p.get("name"))) {
                return file;
            }
        }
        throw new Fail(404, "no attachment " + (id != null ? id : p.get("name")) + " in message " + mail.id);
    }

    // ---- the message view's body ----

    /** The body the message view shows: the HTML one, else the plain one as HTML (escaped, its lines kept). */
    private static String formatted(Mail mail) {
        if (mail.html != null) {
            return mail.html;
        }
        String plain = mail.plain == null ? "" : mail.plain.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html><head></head><body>" + plain.replace("\n", "<br>") + "</body></html>";
    }

    /**
     * Sends a mail from the account, with the request's files as its attachments: a copy goes to its
     * Sent folder and one to the Inbox (or a filter's folder) of each recipient (to, cc, bcc) that is
     * an account held here.
     */
    private Object send(Account sender, Map<String, String> p, List<Attachment> files) {
        Set<String> recipients = new TreeSet<>();
        for (String field : new String[]{"to", "cc", "bcc"}) {
            recipients.addAll(addresses(p.get(field)));
        }
        if (recipients.isEmpty()) {
            throw new Fail(400, "the mail has no recipients");
        }
        Mail sent = newMail(SENT, sender.fromHeader(), p.get("to"), p.get("subject"), now(), p.get("body"), null);
        sent.cc = p.get("cc");
        sent.bcc = p.get("bcc");
        sent.attachments = files;
        sent.thread = thread(sender, sent);
        sender.mails.add(sent);
        List<String> delivered = new ArrayList<>();
        for (String recipient : recipients) {
            Account target = accounts.get(recipient);
            if (target != null) {
                receive(target, sent.from, sent.to, sent.cc, sent.subject, sent.date, sent.plain, null).attachments = files;
                delivered.add(target.login);
            }
        }
        return obj("id", sent.id, "delivered", delivered);
    }

    private Mail receive(Account account, String from, String to, String cc, String subject, long date, String plain, String html) {
        Mail mail = newMail(INBOX, from, to, subject, date, plain, html);
        mail.cc = cc;
        mail.unread = true;
        List<String> sender = addresses(from);
        for (Filter filter : account.filters) {
            if (!sender.isEmpty() && matches(filter, sender.get(0)) && account.folders.containsKey(filter.folder)) {
                mail.folder = filter.folder;
                mail.unread = !filter.markRead;
                break;
            }
        }
        mail.thread = thread(account, mail);
        account.mails.add(mail);
        return mail;
    }

    /**
     * The thread a mail joins in the account: that of the account's mails with the same subject
     * less its reply and forward prefixes, or a new one named by the mail's id.
     */
    private static String thread(Account account, Mail mail) {
        String topic = topic(mail.subject);
        for (Mail other : account.mails) {
            if (topic.equals(topic(other.subject))) {
                return other.thread;
            }
        }
        return "t" + mail.id;
    }

    private static String topic(String subject) {
        return subject.replaceFirst("(?i)^((re|fwd?)\\s*:\\s*)+", "").trim().toLowerCase(Locale.ROOT);
    }

    private Mail newMail(long folder, String from, String to, String subject, long date, String plain, String html) {
        Mail mail = new Mail();
        mail.id = String.valueOf(NEXT_MAIL_ID.getAndIncrement());
        mail.folder = folder;
        mail.from = from == null ? "" : from;
        mail.to = to == null ? "" : to;
        mail.subject = subject == null ? "" : subject;
        mail.date = date;
        mail.plain = plain;
        mail.html = html;
        return mail;
    }

    private static Map<String, Object> listJson(Mail mail) {
        return obj("id", mail.id, "thread_id", mail.thread, "folder_id", mail.folder, "from", mail.from, "to", mail.to,
                "subject", mail.subject, "snippet", snippet(mail), "date", mail.date, "unread", mail.unread, "flagged", mail.flagged,
                "has_attach", !mail.attachments.isEmpty(), "newsletter", mail.newsletter);
    }

    private static Mail mail(Account account, String id) {
        for (Mail mail : account.mails) {
            if (mail.id.equals(id)) {
                return mail;
            }
        }
        throw new Fail(404, "no message " + id + " in " + account.login);
    }

    /** The folder's mails, newest first. */
    private static List<Mail> inFolder(Account account, long folderId) {
        List<Mail> result = new ArrayList<>();
        for (Mail mail : account.mails) {
            if (mail.folder == folderId) {
                result.add(mail);
            }
        }
        result.sort(Comparator.comparingLong((Mail m) -> m.date).thenComparingLong(m -> Long.parseLong(m.id)).reversed());
        return result;
    }

    private static String snippet(Mail mail) {
        String text = mail.plain != null ? mail.plain
                : mail.html == null ? "" : mail.html.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", " ")
                .replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&");
        text = text.replaceAll("\\s+", " ").trim();
        return text.length() > 100 ? text.substring(0, 100) : text;
    }

    private static List<String> addresses(String text) {
        List<String> result = new ArrayList<>();
        Matcher matcher = ADDRESS.matcher(text == null ? "" : text);
        while (matcher.find()) {
            result.add(matcher.group().toLowerCase(Locale.ROOT));
        }
        return result;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    // ---- filters ----

    private static List<Object> filtersJson(Account account) {
        List<Object> result = new ArrayList<>();
        for (Filter filter : account.filters) {
            result.add(obj("id", filter.id, "senders", filter.senders, "folder_id", filter.folder,
                    "mark_read", filter.markRead, "enabled", true));
        }
        return result;
    }

    /**
     * Checks a filter (senders: comma-separated addresses or domains; folder_id: where their mail
     * goes) and, unless only validating, keeps it and applies it to the mails of apply_to_folder.
     */
    private Object createFilter(Account account, Map<String, String> p, boolean validateOnly) {
        List<String> senders = new ArrayList<>();
        for (String sender : (p.get("senders") == null ? "" : p.get("senders")).split(",")) {
            sender = sender.trim().toLowerCase(Locale.ROOT);
            if (sender.isEmpty()) {
                continue;
            }
            if (sender.matches(".*\\s.*") || !(sender.contains("@") || sender.contains("."))) {
                throw new Fail(422, "not an address or domain: " + sender);
            }
            senders.add(sender);
        }
        if (senders.isEmpty()) {
            throw new Fail(422, "the filter has no senders");
        }
        Folder folder = folder(account, p.get("folder_id"));
        // An edit (its id given) changes that filter in place.
        Filter edited = null;
        for (Filter other : account.filters) {
            if (other.id.equals(p.get("id"))) {
                edited = other;
            }
        }
        if (p.get("id") != null && edited == null) {
            throw new Fail(404, "no filter " + p.get("id"));
        }
        for (Filter other : account.filters) {
            if (other != edited && new HashSet<>(other.senders).equals(new HashSet<>(senders))) {
                throw new Fail(409, "a filter for " + String.join(", ", senders) + " already exists");
            }
        }
        if (validateOnly) {
            return obj("valid", true);
        }
        Filter filter = edited != null ? edited : new Filter();
        if (edited == null) {
            filter.id = String.valueOf(nextFilterId++);
            account.filters.add(filter);
        }
        filter.senders = senders;
        filter.folder = folder.id;
        filter.markRead = Boolean.parseBoolean(p.get("mark_read"));
        int applied = 0;
        if (p.get("apply_to_folder") != null) {
            long source = folder(account, p.get("apply_to_folder")).id;
            for (Mail mail : account.mails) {
                List<String> from = addresses(mail.from);
                if (mail.folder == source && !from.isEmpty() && matches(filter, from.get(0))) {
                    mail.folder = filter.folder;
                    mail.unread &= !filter.markRead;
                    applied++;
                }
            }
        }
        return obj("id", filter.id, "applied", applied);
    }

    private Object removeFilters(Account account, Map<String, String> p) {
        Set<String> ids = new HashSet<>(Arrays.asList((p.get("ids") == null ? "" : p.get("ids")).split(",")));
        int before = account.filters.size();
        account.filters.removeIf(filter -> ids.contains(filter.id));
        return obj("removed", before - account.filters.size());
    }

    private static boolean matches(Filter filter, String address) {
        for (String sender : filter.senders) {
            String domain = sender.startsWith("@") ? sender : "@" + sender;
            if (address.equals(sender) || (!sender.contains("@") || sender.startsWith("@")) && address.endsWith(domain)) {
                return true;
            }
        }
        return false;
    }

    // ---- user ----

    private static Object user(Account account) {
        return obj("name", account.name, "surname", account.surname, "email", account.login, "phone", account.phone,
                "signature", account.signature, "option", account.option,
                "privacy_agreement_accepted", account.privacyAccepted, "meta_threads_enabled", false,
                "unsubscribed", new ArrayList<>(account.unsubscribed));
    }

    /** Changes the values given (name, surname, signature, option, privacy_agreement_accepted); the user data. */
    private static Object editUser(Account account, Map<String, String> p) {
        if (!p.containsKey("name") && !p.containsKey("surname") && !p.containsKey("signature") && !p.containsKey("option")
                && !p.containsKey("privacy_agreement_accepted")) {
            throw new Fail(400, "nothing to change");
        }
        account.name = p.containsKey("name") ? p.get("name").trim() : account.name;
        account.surname = p.containsKey("surname") ? p.get("surname").trim() : account.surname;
        account.signature = p.getOrDefault("signature", account.signature);
        account.option = p.containsKey("option") ? Boolean.valueOf(p.get("option")) : account.option;
        account.privacyAccepted = p.containsKey("privacy_agreement_accepted")
                ? Boolean.valueOf(p.get("privacy_agreement_accepted")) : account.privacyAccepted;
        return user(account);
    }

    // ---- sign-up ----

    /** Whether the address login@domain is taken, and up to three free ones made of the name and surname. */
    private Object alternatives(String method, Map<String, String> p) {
        if (!"GET".equals(method)) {
            throw new Fail(405, "this endpoint takes GET, not " + method);
        }
        String domain = p.getOrDefault("domain", "");
        String login = p.getOrDefault("login", "");
        String name = loginPart(p.get("name"));
        String surname = loginPart(p.get("surname"));
        List<String> free = new ArrayList<>();
        if (!name.isEmpty() || !surname.isEmpty()) {
            List<String> candidates = new ArrayList<>();
            for (String base : new String[]{name + "." + surname, surname + "." + name, name + "_" + surname}) {
                candidates.add(base.replaceAll("^[._]+|[._]+$", ""));
            }
            for (int n = 1; n <= 99; n++) {
                candidates.add(candidates.get(0) + n);
            }
            for (String candidate : candidates) {
                String address = candidate + "@" + domain;
                if (!candidate.isEmpty() && !accounts.containsKey(key(address)) && !free.contains(address) && free.size() < 3) {
                    free.add(address);
                }
            }
        }
        boolean exists = !login.isBlank() && accounts.containsKey(key(login + "@" + domain));
        return obj("exists", exists, "alternatives", free);
    }

    private static String loginPart(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /** Creates the mailbox of the form (email, password, name, surname, sex, birthday): a taken address or a missing password are the form's errors. */
    private Object signup(String method, Map<String, String> p) {
        if (!"POST".equals(method)) {
            throw new Fail(405, "this endpoint takes POST, not " + method);
        }
        String email = p.getOrDefault("email", "").trim();
        List<Object> errors = new ArrayList<>();
        if (email.indexOf('@') <= 0) {
            errors.add(obj("field", "email", "message", "Enter the name of the mailbox"));
        } else if (accounts.containsKey(key(email))) {
            errors.add(obj("field", "email", "message", "This address is taken. Choose another one."));
        }
        if (p.getOrDefault("password", "").isEmpty()) {
            errors.add(obj("field", "password", "message", "Enter a password"));
        }
        if (!errors.isEmpty()) {
            throw new SignupFail(errors);
        }
        Account account = account(email);
        account.password = p.get("password");
        account.name = p.getOrDefault("name", account.name);
        account.surname = p.getOrDefault("surname", "");
        account.sex = p.get("sex");
        account.birthday = p.get("birthday");
        return obj("email", account.login);
    }

    /**
     * Creates the mailbox (email, name, surname) for the phone whose confirmation token ("phone_token") the server
     * gave: it makes the mailbox a password and the answer signs it in (email, password, token). A taken address
     * or a token it did not give are the form's errors.
     */
    private Object signupByPhone(String method, Map<String, String> p) {
        if (!"POST".equals(method)) {
            throw new Fail(405, "this endpoint takes POST, not " + method);
        }
        String email = p.getOrDefault("email", "").trim();
        List<Object> errors = new ArrayList<>();
        if (email.indexOf('@') <= 0) {
            errors.add(obj("field", "email", "message", "Enter the name of the mailbox"));
        } else if (accounts.containsKey(key(email))) {
            errors.add(obj("field", "email", "message", "This address is taken. Choose another one."));
        }
        if (!phoneTokens.containsKey(p.getOrDefault("phone_token", ""))) {
            errors.add(obj("field", "phone", "message", "The phone is not confirmed"));
        }
        if (!errors.isEmpty()) {
            throw new SignupFail(errors);
        }
        Account account = account(email);
        account.phone = phoneTokens.remove(p.get("phone_token"));
        account.password = "p" + Long.toHexString(System.nanoTime());
        account.name = p.getOrDefault("name", account.name);
        account.surname = p.getOrDefault("surname", "");
        return obj("email", account.login, "password", account.password, "token", "session-" + System.nanoTime());
    }

    /** Mails the "text" from the account to each address of "to" (comma-separated) that is an account held here. */
    private Object shareByMail(Account sender, Map<String, String> p) {
        List<String> recipients = addresses(p.get("to"));
        if (recipients.isEmpty()) {
            throw new Fail(400, "no recipients");
        }
        List<String> delivered = new ArrayList<>();
        for (String recipient : recipients) {
            Account target = accounts.get(key(recipient));
            if (target != null) {
                receive(target, sender.fromHeader(), recipient, null, "New address of " + sender.login, now(), p.get("text"), null);
                delivered.add(target.login);
            }
        }
        return obj("delivered", delivered);
    }

    /** Sends the "text" by SMS to each phone of "to" (comma-separated): the phones it went to. */
    private static Object shareBySms(Map<String, String> p) {
        List<String> phones = new ArrayList<>();
        for (String phone : p.getOrDefault("to", "").split(",")) {
            if (!phone.isBlank()) {
                phones.add(phone.trim());
            }
        }
        if (phones.isEmpty() || p.getOrDefault("text", "").isBlank()) {
            throw new Fail(400, "no phones or no text");
        }
        return obj("sent", phones);
    }

    // ---- JSON writer ----

    /** A JSON object of name/value pairs; null values are left out (the app reads absent as null). */
    private static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return map;
    }

    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    private static void write(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                out.append(first ? "" : ",");
                first = false;
                write(out, String.valueOf(entry.getKey()));
                out.append(':');
                write(out, entry.getValue());
            }
            out.append('}');
        } else if (value instanceof Collection) {
            out.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) value) {
                out.append(first ? "" : ",");
                first = false;
                write(out, item);
            }
            out.append(']');
        } else {
            String s = value.toString();
            out.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': out.append("\\\""); break;
                    case '\\': out.append("\\\\"); break;
                    case '\n': out.append("\\n"); break;
                    case '\r': out.append("\\r"); break;
                    case '\t': out.append("\\t"); break;
                    default:
                        if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                            out.append(String.format("\\u%04x", (int) c));
                        } else {
                            out.append(c);
                        }
                }
            }
            out.append('"');
        }
    }

    private static long number(String value, String name) {
        try {
            return Long.parseLong(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "the " + name + " parameter must be a number, not " + value);
        }
    }

    // ---- running on its own, with mails from .eml files ----

    public static void main(String[] args) throws Exception {
        int port = 8080;
        List<File> emls = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else {
                File path = new File(args[i]);
                File[] files = path.isDirectory() ? path.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".eml"))
                        : new File[]{path};
                if (files == null || !path.exists()) {
                    throw new IllegalArgumentException("no such file or folder: " + path);
                }
                Arrays.sort(files);
                emls.addAll(Arrays.asList(files));
            }
        }
        MailApiServer server = new MailApiServer();
        for (File file : emls) {
            for (String login : server.loadEml(file)) {
                System.out.println("mail " + file.getName() + " -> " + login);
            }
        }
        server.verbose = true;
        server.start(port);
        System.out.println("mail API server at " + server.url());
        Thread.currentThread().join();
    }

    /** Puts the mail of an .eml file into the Inbox of each of its To accounts; their logins. */
    public synchronized List<String> loadEml(File file) throws IOException {
        Part mail = new Part(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
        String[] bodies = new String[2];
        mail.bodies(bodies);
        long date = file.lastModified() / 1000L;
        try {
            date = ZonedDateTime.parse(mail.header("date").replaceAll("\\s*\\(.*\\)\\s*$", "").trim(),
                    DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond();
        } catch (RuntimeException e) {
            // no Date header or one in another form: the file's time
        }
        List<String> logins = addresses(mail.header("to"));
        for (String login : logins) {
            receive(account(login), mail.header("from"), mail.header("to"), mail.header("cc").isEmpty() ? null : mail.header("cc"),
                    mail.header("subject"), date, bodies[0], bodies[1]).newsletter = !mail.header("list-unsubscribe").isEmpty();
        }
        return logins;
    }

    /** A MIME entity: headers (unfolded, names lowercased, encoded words decoded) and its raw body. */
    private static final class Part {
        final Map<String, String> headers = new LinkedHashMap<>();
        final String body;

        Part(String text) {
            String[] split = text.split("\r?\n\r?\n", 2);
            body = split.length > 1 ? split[1] : "";
            for (String line : split[0].replaceAll("\r?\n[ \t]+", " ").split("\r?\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.putIfAbsent(line.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                            decodeWords(line.substring(colon + 1).trim()));
                }
            }
        }

        String header(String name) {
            return headers.getOrDefault(name, "");
        }

        String attribute(String name) {
            Matcher m = Pattern.compile("(?i);\\s*" + name + "=\"?([^\";]*)\"?").matcher(header("content-type"));
            return m.find() ? m.group(1).trim() : null;
        }

        /** Fills [plain, html] from this entity or, for a multipart one, the first of each in its parts. */
        void bodies(String[] into) {
            String type = header("content-type").toLowerCase(Locale.ROOT);
            if (type.startsWith("multipart/") && attribute("boundary") != null) {
                String[] parts = body.split("(?m)^--" + Pattern.quote(attribute("boundary")) + "(--)?[ \t]*\r?$");
                for (int i = 1; i < parts.length; i++) {
                    String part = parts[i].replaceFirst("^\r?\n", "");
                    if (!part.isBlank()) {
                        new Part(part).bodies(into);
                    }
                }
                return;
            }
            int slot = type.startsWith("text/html") ? 1 : type.isEmpty() || type.startsWith("text/plain") ? 0 : -1;
            if (slot < 0 || into[slot] != null || header("content-disposition").toLowerCase(Locale.ROOT).startsWith("attachment")) {
                return;
            }
            String encoding = header("content-transfer-encoding").toLowerCase(Locale.ROOT);
            byte[] bytes = encoding.equals("base64") ? Base64.getMimeDecoder().decode(body.trim())
                    : encoding.equals("quoted-printable") ? quotedPrintable(body, false)
                    : body.getBytes(StandardCharsets.ISO_8859_1);
            into[slot] = new String(bytes, charset(attribute("charset"))).replace("\r\n", "\n").trim();
        }
    }

    private static Charset charset(String name) {
        try {
            return name == null ? StandardCharsets.UTF_8 : Charset.forName(name);
        } catch (RuntimeException e) {
            return StandardCharsets.UTF_8;
        }
    }

    private static byte[] quotedPrintable(String text, boolean header) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        text = header ? text.replace('_', ' ') : text.replaceAll("=\r?\n", "");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '=' && i + 2 < text.length() && text.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write((byte) c);
            }
        }
        return out.toByteArray();
    }

    /** Decodes RFC 2047 encoded words (=?charset?B|Q?text?=) of a header. */
    private static String decodeWords(String value) {
        value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8); // 8-bit headers: UTF-8
        Matcher m = Pattern.compile("=\\?([^?]+)\\?([BbQq])\\?([^?]*)\\?=(\\s+(?==\\?))?").matcher(value);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            byte[] bytes = m.group(2).equalsIgnoreCase("B") ? Base64.getMimeDecoder().decode(m.group(3))
                    : quotedPrintable(m.group(3), true);
            m.appendReplacement(out, Matcher.quoteReplacement(new String(bytes, charset(m.group(1)))));
        }
        m.appendTail(out);
        return out.toString();
    }
}
