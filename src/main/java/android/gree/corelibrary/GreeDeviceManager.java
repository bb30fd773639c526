package android.gree.corelibrary;

import android.content.Context;
import android.gree.api.HttpApi;
import android.gree.corelibrary.Interface.IDeviceManager;
import android.gree.corelibrary.Interface.IPluginsManger;
import android.gree.corelibrary.Interface.LinkConfigListener;
import android.gree.corelibrary.Interface.OnScanDeviceListener;
import android.gree.corelibrary.Interface.OnSendBLEDataOnRequestListener;
import android.gree.corelibrary.Interface.OnShortScanListener;
import android.gree.corelibrary.util.ApiUrls;
import android.gree.corelibrary.util.BinaryTransUtil;
import android.gree.corelibrary.util.Constants;
import android.gree.corelibrary.util.DeviceState;
import android.gree.helper.DataBaseHelper;
import android.gree.helper.LogUtil;
import android.gree.helper.SpUtil;
import android.gree.helper.WifiAdminHelper;
import android.gree.nativelib.Greelib;
import android.gree.protocol.PluginClient;
import android.gree.protocol.beans.DeviceBean;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The appliances: found on the LAN by a UDP scan, bound for their keys (kept in the device table), queried and
 * commanded over UDP, or through the cloud when they are not on the LAN.
 * <p>
 * Packets are JSON. A scan is {"t":"scan"} sent to the broadcast address; each appliance answers
 * {"t":"pack","i":1,"cid":mac,"pack":...} whose pack holds {"t":"dev","mac","mid","name","ver","lock",...}.
 * Every other request goes to one appliance as {"t":"pack","i":i,"uid":uid,"cid":"app","tcid":mac,"pack":...}
 * and is answered the same way: i 1 is encrypted with the generic key (bind: {"t":"bind"} answered
 * {"t":"bindok","key"}), i 0 with the device's key (status {"t":"status","cols"} answered {"t":"dat","cols","dat"},
 * command {"t":"cmd","opt","p"} answered {"t":"res","val"}, lock, bar code, and binary frames
 * {"t":"pub","dat":hex} whose answer pack, marked "bin", is decrypted as power data).
 * Appliances not on the LAN are reached through the cloud, which relays the same packets.
 */
public class GreeDeviceManager implements IDeviceManager {
    private static final String TAG = "GreeDeviceManager";
    /** The address the scan is sent to (a broadcast address, or one machine). */
    public static final String SETTING_BROADCAST_ADDRESS = "device_broadcast_address";
    /** The appliances' UDP port. */
    public static final String SETTING_DEVICE_PORT = "device_port";
    /** Milliseconds between two rounds of status polling. */
    public static final String SETTING_POLL_INTERVAL = "device_poll_interval";
    public static final String DEFAULT_BROADCAST_ADDRESS = "255.255.255.255";
    public static final int DEFAULT_DEVICE_PORT = 7000;
    public static final int DEFAULT_POLL_INTERVAL = 5000;
    /** The cloud path that relays a packet to an appliance that is not on the LAN. */
    public static final String REMOTE_SEND_URL = "/App/SendDataToDevice";
    /** Status columns asked when the model has no plugin that names them. */
    public static final String[] DEFAULT_COLS = {"Pow", "Mod", "TemUn", "SetTem", "TemRec", "Air", "WdSpd", "Tur", "Quiet"};
    /** Unanswered status queries in a row after which an appliance is not taken for on the LAN. */
    static final int MAX_MISSED = 2;
    private static final int SCAN_WAIT = 1200;
    private static final int ANSWER_WAIT = 1000;
    private static final int SUCCESS = 200;

    private final ConcurrentHashMap<String, DeviceBean> devices = new ConcurrentHashMap<>();
    private final Map<String, String> versions = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "device-send");
            thread.setDaemon(true);
            return thread;
        }
    });
    private Greelib greelib;
    private Context context;
    private volatile OnScanDeviceListener scanListener;
    private volatile OnShortScanListener shortScanListener;
    private volatile Thread scanThread;
    private volatile boolean paused;
    private volatile boolean configStopped;
    private volatile long uid;
    private volatile String token;

    /**
     * The context for settings and the device table; without it the app's context from {@link PluginClient}.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** libgree, loaded on first use. */
    private synchronized Greelib greelib() {
        if (greelib == null) {
            greelib = new Greelib();
        }
        return greelib;
    }

    private Context context() {
        return context != null ? context : PluginClient.getInstance().getContext();
    }

    private String broadcastAddress() {
        return (String) SpUtil.get(context(), SETTING_BROADCAST_ADDRESS, DEFAULT_BROADCAST_ADDRESS);
    }

    private int devicePort() {
        return (Integer) SpUtil.get(context(), SETTING_DEVICE_PORT, DEFAULT_DEVICE_PORT);
    }

    /** The firmware version the appliance reported in the scan, or null. */
    public String getVersion(String mac) {
        return versions.get(mac);
    }

    /**
     * Scans now, then keeps polling the appliances' status until {@link #StopScan}; the listener hears the whole
     * list after each round. False when a scan is running already.
     */
    @Override
    public synchronized boolean StartScan(OnScanDeviceListener listener) {
        scanListener = listener;
        if (scanThread != null) {
            return false;
        }
        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread self = Thread.currentThread();
                while (scanThread == self) {
                    if (!paused) {
                        scan(null);
                        queryAll();
                        tellScanListener();
                    }
                    try {
                        Thread.sleep((Integer) SpUtil.get(context(), SETTING_POLL_INTERVAL, DEFAULT_POLL_INTERVAL));
                    } catch (InterruptedException e) {
                        // a new round at once: resumed or rescanned
                    }
                }
            }
        }, "device-scan");
        scanThread.setDaemon(true);
        scanThread.start();
        return true;
    }

    @Override
    public synchronized boolean StopScan() {
        Thread thread = scanThread;
        scanThread = null;
        if (thread == null) {
            return false;
        }
        thread.interrupt();
        return true;
    }

    private void tellScanListener() {
        OnScanDeviceListener listener = scanListener;
        if (listener != null) {
            listener.OnScanDevice(devices);
        }
    }

    /**
     * Loads the kept appliances, broadcasts a scan and takes in every answer: a new appliance is bound, a known
     * one gets its address; the short-scan listener, if given, hears each one found.
     */
    private void scan(OnShortScanListener found) {
        loadTable();
        List<String> newMids = new ArrayList<>();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            byte[] request = "{\"t\":\"scan\"}".getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(broadcastAddress()), devicePort()));
            long end = System.currentTimeMillis() + SCAN_WAIT;
            byte[] buffer = new byte[8192];
            while (System.currentTimeMillis() < end) {
                socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                DeviceBean bean = takeScanAnswer(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8),
                        packet.getAddress().getHostAddress(), packet.getPort(), newMids);
                if (bean != null && found != null) {
                    found.onScanDevice(bean);
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "scan: " + e);
        }
        if (!newMids.isEmpty()) {
            try {
                CoreLib.getInstance().getPluginsManger().downloadNewPlugins(newMids);
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "plugins not fetched: " + e);
            }
        }
    }

    private DeviceBean takeScanAnswer(String answer, String ip, int port, List<String> newMids) {
        JsonObject dev = open(answer, null);
        if (dev == null || !"dev".equals(text(dev, "t")) || text(dev, "mac").isEmpty()) {
            return null;
        }
        String mac = text(dev, "mac");
        DeviceBean bean = devices.get(mac);
        if (bean == null) {
            bean = new DeviceBean(mac, text(dev, "name"), ip, port, dev.has("lock") ? dev.get("lock").getAsInt() : 0,
                    null, text(dev, "mid"), "", null, null, null, devices.size());
            devices.put(mac, bean);
        }
        if (!newMids.contains(text(dev, "mid"))) {
            newMids.add(text(dev, "mid"));
        }
        bean.setIP(ip);
        bean.setPort(port);
        bean.setMid(text(dev, "mid"));
        bean.setDeviceLock(dev.has("lock") ? dev.get("lock").getAsInt() : 0);
        if (bean.getDeviceName() == null || bean.getDeviceName().isEmpty()) {
            bean.setDeviceName(text(dev, "name"));
        }
        bean.setBrand(text(dev, "brand"));
        bean.setModel(text(dev, "model"));
        versions.put(mac, text(dev, "ver"));
        bean.setPresent(true);
        bean.queryUdpCount = 0;
        setStatusQueries(bean);
        if (bean.getPrivateKey() == null || bean.getPrivateKey().isEmpty()) {
            bind(bean);
        } else if (bean.getDeviceState() != DeviceState.LOCAL) {
            bean.setDeviceState(DeviceState.LOCALFIND);
        }
        return bean;
    }

    /** The status queries of the model's panel: head columns and all control columns. */
    private void setStatusQueries(DeviceBean bean) {
        String head = null;
        String control = null;
        try {
            IPluginsManger plugins = CoreLib.getInstance().getPluginsManger();
            head = plugins.getLocalJsonHeadStatus(bean.getMid());
            control = plugins.getJsonforControlStatus(bean.getMid());
        } catch (RuntimeException e) {
            // no plugin folder yet
        }
        bean.setStatusJsonParameter(statusQuery(head));
        bean.setFullStatusJsonParameter(statusQuery(control));
    }

    private static String statusQuery(String cols) {
        JsonObject query = new JsonObject();
        JsonArray array = null;
        try {
            array = cols == null || cols.isEmpty() ? null : JsonParser.parseString(cols).getAsJsonArray();
        } catch (RuntimeException e) {
            array = null;
        }
        if (array == null || array.size() == 0) {
            array = new JsonArray();
            for (String col : DEFAULT_COLS) {
                array.add(col);
            }
        }
        query.add("cols", array);
        query.addProperty("t", "status");
        return query.toString();
    }

    /** Asks the appliance for its key with the generic key and keeps it in the device table. */
    private boolean bind(DeviceBean bean) {
        JsonObject request = new JsonObject();
        request.addProperty("t", "bind");
        request.addProperty("mac", bean.getMac());
        request.addProperty("uid", uid);
        JsonObject answer = exchange(bean, request, null, false);
        if (answer == null || !"bindok".equals(text(answer, "t")) || text(answer, "key").isEmpty()) {
            LogUtil.e(TAG, "bind refused by " + bean.getMac() + ": " + answer);
            return false;
        }
        bean.setPrivateKey(text(answer, "key"));
        bean.setDeviceState(DeviceState.LOCAL);
        saveDevice(bean);
        return true;
    }

    private synchronized void saveDevice(DeviceBean bean) {
        DeviceBean row = findRow(bean.getMac());
        if (row == null) {
            bean.setId(0);
            DataBaseHelper.executeAdd(context(), bean);
        } else {
            bean.setId(row.getId());
            DataBaseHelper.executeUpdate(context(), bean);
        }
    }

    private DeviceBean findRow(String mac) {
        for (Object row : DataBaseHelper.findAll(context(), DeviceBean.class)) {
            if (mac.equals(((DeviceBean) row).getMac())) {
                return (DeviceBean) row;
            }
        }
        return null;
    }

    /** Takes in the kept appliances not in the list yet; they count as offline until found or reached. */
    private void loadTable() {
        for (Object row : DataBaseHelper.findAll(context(), DeviceBean.class)) {
            DeviceBean bean = (DeviceBean) row;
            if (bean.getMac() != null && !devices.containsKey(bean.getMac())) {
                bean.setDeviceState(DeviceState.OFFLINE);
                bean.setPresent(false);
                setStatusQueries(bean);
                devices.put(bean.getMac(), bean);
            }
        }
    }

    /**
     * Sends one request to the appliance, encrypted with its key (or the generic key when generic), on the LAN
     * or through the cloud, and gives back the opened answer, or null when none came.
     */
    private JsonObject exchange(DeviceBean bean, JsonObject request, String binary, boolean remote) {
        boolean generic = "bind".equals(text(request, "t"));
        String key = generic ? null : bean.getPrivateKey();
        if (!generic && (key == null || key.isEmpty())) {
            return null;
        }
        JsonObject packet = new JsonObject();
        packet.addProperty("t", "pack");
        packet.addProperty("i", generic ? 1 : 0);
        packet.addProperty("uid", uid);
        packet.addProperty("cid", "app");
        packet.addProperty("tcid", bean.getMac());
        packet.addProperty("pack", greelib().strEncrypt(request.toString(), key, generic ? Greelib.UNFIY_KEY : Greelib.DEVICE_KEY));
        String answer = remote ? sendRemote(bean.getMac(), packet.toString()) : SendDataSync(bean.getIP(), bean.getPort(), packet.toString());
        if (answer == null) {
            return null;
        }
        if (binary != null) {
            JsonObject outer = parse(answer);
            if (outer == null || !outer.has("bin")) {
                return null;
            }
            JsonObject wrapped = new JsonObject();
            wrapped.addProperty(binary, text(outer, "pack"));
            return wrapped;
        }
        return open(answer, key);
    }

    /** The pack of an answer packet, decrypted with key (the generic key when null). */
    private JsonObject open(String answer, String key) {
        JsonObject outer = parse(answer);
        if (outer == null || !"pack".equals(text(outer, "t"))) {
            return null;
        }
        boolean generic = outer.has("i") && outer.get("i").getAsInt() == 1;
        String plain = greelib().strDecrypt(text(outer, "pack"), generic ? null : key, generic ? Greelib.UNFIY_KEY : Greelib.DEVICE_KEY);
        return parse(plain);
    }

    private static JsonObject parse(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * Sends a request to the appliance where it is reached: on the LAN unless it is known to be remote, then
     * through the cloud when the LAN does not answer. Counts unanswered requests for offline detection.
     */
    private JsonObject request(String mac, JsonObject request, String binary) {
        DeviceBean bean = devices.get(mac);
        if (bean == null) {
            return null;
        }
        JsonObject answer = null;
        if (bean.getDeviceState() != DeviceState.REMOTE && bean.getIP() != null) {
            answer = exchange(bean, request, binary, false);
        }
        if (answer == null && token != null && (bean.getDeviceState() == DeviceState.REMOTE || bean.queryUdpCount + 1 >= MAX_MISSED)) {
            answer = exchange(bean, request, binary, true);
            if (answer != null) {
                bean.setDeviceState(DeviceState.REMOTE);
            }
        } else if (answer != null) {
            bean.setDeviceState(DeviceState.LOCAL);
            bean.queryUdpCount = 0;
        }
        if (answer == null) {
            bean.queryUdpCount++;
            if (bean.queryUdpCount >= MAX_MISSED) {
                bean.setDeviceState(DeviceState.OFFLINE);
            }
        } else {
            bean.setLastOperation(System.currentTimeMillis());
        }
        return answer;
    }

    /** The inner request of data, which names the appliance's mac. */
    private static JsonObject inner(String mac, String data) {
        JsonObject request = parse(data);
        if (request == null) {
            return null;
        }
        request.addProperty("mac", mac);
        return request;
    }

    @Override
    public void reQueryIpPort() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                scan(null);
                tellScanListener();
            }
        });
    }

    @Override
    public void SendDataToDevice(final String mac, final String data) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SendDataToDeviceSync(mac, data);
            }
        });
    }

    /**
     * Sends a status query ({"cols":[...],"t":"status"}) or command ({"opt":[...],"p":[...],"t":"cmd"}) and gives
     * back the values the appliance answers as a JSON array in the order asked (other requests: its whole answer),
     * "" when it did not answer. The values are also kept as the appliance's state.
     */
    @Override
    public String SendDataToDeviceSync(String mac, String data) {
        JsonObject request = inner(mac, data);
        if (request == null) {
            return "";
        }
        JsonObject answer = request(mac, request, null);
        if (answer == null) {
            return "";
        }
        keepState(mac, answer);
        return answer.has("dat") ? answer.get("dat").toString() : answer.has("val") ? answer.get("val").toString() : answer.toString();
    }

    private void keepState(String mac, JsonObject answer) {
        DeviceBean bean = devices.get(mac);
        if (bean == null) {
            return;
        }
        String type = text(answer, "t");
        JsonArray cols = answer.has("dat") ? answer.getAsJsonArray("cols") : answer.has("val") ? answer.getAsJsonArray("opt") : null;
        JsonArray values = answer.has("dat") ? answer.getAsJsonArray("dat") : answer.has("val") ? answer.getAsJsonArray("val") : null;
        if (cols == null || values == null) {
            return;
        }
        Map state = bean.getFullState() == null ? new LinkedHashMap() : new LinkedHashMap(bean.getFullState());
        for (int i = 0; i < cols.size() && i < values.size(); i++) {
            state.put(cols.get(i).getAsString(), values.get(i).getAsJsonPrimitive().isNumber() ? values.get(i).getAsInt() : values.get(i).getAsString());
        }
        bean.setFullState(state);
        if ("dat".equals(type)) {
            bean.setStatusJsonForH5(values.toString());
        }
    }

    /** Sends data as it is to ip:port over UDP and gives back the first answer, or null. */
    @Override
    public String SendDataSync(String ip, int port, String data) {
        if (ip == null || data == null) {
            return null;
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
            socket.setSoTimeout(ANSWER_WAIT);
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(ip), port));
            byte[] buffer = new byte[16384];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Relays a packet through the cloud; the cloud's answer packet, or null. */
    private String sendRemote(String mac, String packet) {
        JsonObject body = new JsonObject();
        body.addProperty("uid", uid);
        body.addProperty("token", token);
        body.addProperty("mac", mac);
        body.addProperty("pack", packet);
        JsonObject answer = postCloud(REMOTE_SEND_URL, body);
        return answer != null && answer.has("pack") && answer.get("r").getAsInt() == SUCCESS ? text(answer, "pack") : null;
    }

    private JsonObject postCloud(String path, JsonObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ApiUrls.getUrl(HttpApi.getInstance().getRestApiHost(), path)).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            return parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "cloud " + path + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** No Bluetooth here: the data goes the appliance's usual way and the listener hears the answer. */
    @Override
    public void SendDataToBLEDeviceSync(final String mac, final String data, final OnSendBLEDataOnRequestListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String answer = SendDataToDeviceSync(mac, data);
                if (answer.isEmpty()) {
                    listener.onFail();
                } else {
                    listener.onSuccess(answer);
                }
            }
        });
    }

    /**
     * Sends a binary request frame (hex text) and gives back the appliance's frames decrypted, or null.
     */
    @Override
    public byte[] sendDataToDevicePublicWithNoHandle(String mac, String data) {
        return SendDataToDeviceSyncPublicForPower(mac, data);
    }

    /** The answer frames of a binary request as hex text, "" when none came. */
    @Override
    public String SendDataToDeviceSyncPublic(String mac, String data) {
        String hex = BinaryTransUtil.bytesToHexString(SendDataToDeviceSyncPublicForPower(mac, data));
        return hex == null ? "" : hex;
    }

    @Override
    public String SendDataToDeviceSyncPublicForDay(String mac, String data) {
        return SendDataToDeviceSyncPublic(mac, data);
    }

    /**
     * Sends a binary request frame (hex text, e.g. power or fault data) and gives back the answer frames,
     * decrypted as power data; each starts with the frame head 7E 7E.
     */
    @Override
    public byte[] SendDataToDeviceSyncPublicForPower(String mac, String data) {
        DeviceBean bean = devices.get(mac);
        if (bean == null || data == null) {
            return null;
        }
        JsonObject request = new JsonObject();
        request.addProperty("t", "pub");
        request.addProperty("mac", mac);
        request.addProperty("dat", data);
        JsonObject answer = request(mac, request, "bin");
        if (answer == null) {
            return null;
        }
        return greelib().decryptPower(text(answer, "bin").getBytes(StandardCharsets.UTF_8), bean.getPrivateKey(), Greelib.DEVICE_KEY);
    }

    /** Encrypts with the key given, or with the generic key when it is empty. */
    @Override
    public String encryptData(String key, String data) {
        boolean generic = key == null || key.isEmpty();
        return greelib().strEncrypt(data, key, generic ? Greelib.UNFIY_KEY : Greelib.DEVICE_KEY);
    }

    /**
     * The command that switches an appliance of the model off, or null when the model's status columns have
     * no power switch.
     */
    @Override
    public String getPowerOFF_CMD(boolean temp, String mid) {
        if (mid == null) {
            return null;
        }
        String cols = null;
        try {
            cols = CoreLib.getInstance().getPluginsManger().getJsonforControlStatus(mid);
        } catch (RuntimeException e) {
            cols = null;
        }
        if (!statusQuery(cols).contains("\"Pow\"")) {
            return null;
        }
        return "{\"opt\":[\"Pow\"],\"p\":[0],\"t\":\"cmd\"}";
    }

    @Override
    public String decryptData(String key, String data) {
        boolean generic = key == null || key.isEmpty();
        return greelib().strDecrypt(data, key, generic ? Greelib.UNFIY_KEY : Greelib.DEVICE_KEY);
    }

    @Override
    public ConcurrentHashMap<String, DeviceBean> getAllDeviceList() {
        return devices;
    }

    /** Opens an answer packet: its pack decrypted with the key of the appliance that sent it. */
    @Override
    public String DecryptData(String data) {
        JsonObject outer = parse(data);
        if (outer == null) {
            return "";
        }
        DeviceBean bean = devices.get(text(outer, "cid"));
        JsonObject inner = open(data, bean == null ? null : bean.getPrivateKey());
        return inner == null ? "" : inner.toString();
    }

    @Override
    public void reBindDevices() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (DeviceBean bean : devices.values()) {
                    rebind(bean);
                }
            }
        });
    }

    /** Binds again where the appliance answers on the LAN; the key it gives replaces the kept one. */
    private void rebind(DeviceBean bean) {
        if (bean.getIP() != null && bean.getDeviceState() != DeviceState.REMOTE) {
            bind(bean);
        }
    }

    @Override
    public void SyncDeviceH5States(String MAC, String state) {
        DeviceBean bean = devices.get(MAC);
        if (bean != null) {
            bean.setStatusJsonForH5(state);
        }
    }

    /**
     * Sends the Wi-Fi name and password to an appliance waiting to be put on Wi-Fi (on the scan address;
     * onlyAp: only to the appliance whose hotspot the phone is on); the listener hears its mac, or the error
     * when none took them.
     */
    @Override
    public void startAutoConfig(Context context, final String ssid, final String password, String userId, boolean onlyAp,
                                final LinkConfigListener listener) {
        configStopped = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JsonObject request = new JsonObject();
                request.addProperty("t", "wlan");
                request.addProperty("ssid", ssid);
                request.addProperty("psw", password);
                if (onlyAp) {
                    // Through the appliance's hotspot, the Wi-Fi the phone is on.
                    String ap = WifiAdminHelper.getConnectSSID(context());
                    request.addProperty("ap", ap == null ? "" : ap.replaceAll("\"", ""));
                }
                String answer = configStopped ? null : SendDataSync(broadcastAddress(), devicePort(), request.toString());
                JsonObject result = answer == null ? null : parse(answer);
                if (configStopped) {
                    return;
                }
                if (result != null && result.has("r") && result.get("r").getAsInt() == SUCCESS) {
                    listener.onSuccess(0, text(result, "mac"));
                } else {
                    listener.onError(-1, "no appliance took the Wi-Fi settings");
                }
            }
        });
    }

    @Override
    public void stopAutoConfig() {
        configStopped = true;
    }

    @Override
    public void reBindDeviceByMac(final String lanMac) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DeviceBean bean = devices.get(lanMac);
                if (bean != null) {
                    rebind(bean);
                }
            }
        });
    }

    @Override
    public void reBindDeviceByLikeMac(final String lanMac) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (DeviceBean bean : devices.values()) {
                    if (lanMac != null && bean.getMac().contains(lanMac)) {
                        rebind(bean);
                    }
                }
            }
        });
    }

    /** The signed-in user, whose token lets the cloud reach appliances that are not on the LAN. */
    @Override
    public void setUserInfo(long id, String password) {
        uid = id;
        token = password == null || password.isEmpty() ? null : password;
    }

    /** Scans again at once; the listener hears each appliance that answers, until it is removed. */
    @Override
    public void reScanCallBack(OnShortScanListener listener) {
        shortScanListener = listener;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                OnShortScanListener found = shortScanListener;
                scan(found);
            }
        });
    }

    @Override
    public void removeShortScanCallBack() {
        shortScanListener = null;
    }

    @Override
    public void setIsAddHome(String mac, boolean isAddHome) {
        DeviceBean bean = devices.get(mac);
        if (bean != null) {
            bean.setAddHome(isAddHome);
        }
    }

    /**
     * Locks or unlocks the appliance (a locked one binds no one new); true when it did so.
     */
    @Override
    public boolean lockDevice(String mac, boolean lock) {
        JsonObject request = new JsonObject();
        request.addProperty("t", "lock");
        request.addProperty("mac", mac);
        request.addProperty("lock", lock ? Constants.DeviceIsLock : 0);
        JsonObject answer = request(mac, request, null);
        if (answer == null || !answer.has("r") || answer.get("r").getAsInt() != SUCCESS) {
            return false;
        }
        DeviceBean bean = devices.get(mac);
        bean.setDeviceLock(lock ? Constants.DeviceIsLock : 0);
        saveDevice(bean);
        return true;
    }

    @Override
    public void setDeviceStates(String mac, int states) {
        DeviceBean bean = devices.get(mac);
        if (bean != null) {
            bean.setDeviceState(states);
        }
    }

    @Override
    public void queryStatuesAll() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                queryAll();
                tellScanListener();
            }
        });
    }

    /**
     * Queries every appliance's status; those that do not answer on the LAN are looked up in the cloud
     * (QueryOnline) when a user is signed in, and reached there, or count as offline.
     */
    private void queryAll() {
        List<String> notLocal = new ArrayList<>();
        for (DeviceBean bean : devices.values()) {
            if (bean.getDeviceState() != DeviceState.REMOTE && queryStatus(bean.getMac())) {
                continue;
            }
            notLocal.add(bean.getMac());
        }
        Map<String, Boolean> online = queryOnline(notLocal);
        for (String mac : notLocal) {
            DeviceBean bean = devices.get(mac);
            if (Boolean.TRUE.equals(online.get(mac))) {
                bean.setDeviceState(DeviceState.REMOTE);
                queryStatus(mac);
            } else if (bean.getDeviceState() == DeviceState.REMOTE || bean.queryUdpCount >= MAX_MISSED) {
                bean.setDeviceState(DeviceState.OFFLINE);
            }
        }
    }

    private boolean queryStatus(String mac) {
        DeviceBean bean = devices.get(mac);
        return bean != null && !SendDataToDeviceSync(mac, bean.getFullStatusJsonParameter()).isEmpty();
    }

    /** Which of the appliances the cloud has online; empty without a signed-in user or an answer. */
    private Map<String, Boolean> queryOnline(List<String> macs) {
        Map<String, Boolean> online = new HashMap<>();
        if (macs.isEmpty() || token == null) {
            return online;
        }
        JsonObject body = new JsonObject();
        body.addProperty("uid", uid);
        body.addProperty("token", token);
        JsonArray array = new JsonArray();
        for (String mac : macs) {
            array.add(mac);
        }
        body.add("macs", array);
        JsonObject answer = postCloud(ApiUrls.QueryDeviceState, body);
        if (answer == null || !answer.has("devs") || answer.get("r").getAsInt() != SUCCESS) {
            return online;
        }
        for (JsonElement dev : answer.getAsJsonArray("devs")) {
            JsonObject item = dev.getAsJsonObject();
            online.put(text(item, "mac"), item.get("online").getAsBoolean());
        }
        return online;
    }

    @Override
    public void queryStatuesSingle(final String mac) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                queryStatus(mac);
                tellScanListener();
            }
        });
    }

    /** Takes in the kept appliances again and scans for their addresses. */
    @Override
    public void refreshDeviceList() {
        reQueryIpPort();
    }

    /** Forgets the appliance and its key. */
    @Override
    public void removeDevice(String mac) {
        devices.remove(mac);
        versions.remove(mac);
        DeviceBean row = findRow(mac);
        if (row != null) {
            DataBaseHelper.executeDelete(context(), DeviceBean.class, "id=" + row.getId());
        }
    }

    @Override
    public void queryBarCode(final String mac) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JsonObject request = new JsonObject();
                request.addProperty("t", "barcode");
                request.addProperty("mac", mac);
                JsonObject answer = request(mac, request, null);
                DeviceBean bean = devices.get(mac);
                if (answer != null && bean != null && !text(answer, "code").isEmpty()) {
                    bean.setBarCode(text(answer, "code"));
                    saveDevice(bean);
                }
            }
        });
    }

    /** Status polling stops while the app's screens are away. */
    @Override
    public void onPauseRun() {
        paused = true;
    }

    @Override
    public void onResumeRun() {
        paused = false;
        Thread thread = scanThread;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
