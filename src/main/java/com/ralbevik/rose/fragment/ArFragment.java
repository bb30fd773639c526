/*
 * Shows a camera preview and runs each frame through the Hiar recognizer, switching to tracking
 * once the marker has been found. While the marker is in view, GreeEngine draws the model posed
 * over it in the state held by the current ControlData. The hosting activity, which must implement
 * ArControlListener, supplies that state through updateControlData. Taps on the control panels,
 * the rotation label, the video button and the device list are passed to the activity, and the
 * views are then redrawn from controlData. Camera and engine follow onResume and onPause, and
 * release frees camera, engine and recognizer on destroy or through setOnFinishListener.
 */
package com.ralbevik.rose.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavan.sdk.core.Gallery;
import com.cysavan.sdk.core.GreeEngine;
import com.cysavan.sdk.core.GreePattern;
import com.cysavan.sdk.core.Hiar;
import com.cysavan.sdk.core.HiarqCameraCalib;
import com.cysavan.sdk.core.HiarqTargetInfo;
import com.cysavan.sdk.core.Tools;
import com.ralbevik.rose.R;
import com.ralbevik.rose.bean.ControlData;
import com.ralbevik.rose.model.DeviceModel;
import com.ralbevik.rose.view.LeftControlView;
import com.ralbevik.rose.view.RightControlView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * AR view of the rose: camera frames go to the recognizer, and while the marker picture is in
 * view the engine draws the model in the state of the ControlData. The control panels report
 * the user's choices to the host activity, which sends them to the device.
 */
public class ArFragment extends Fragment implements Camera.PreviewCallback, SurfaceHolder.Callback,
        LeftControlView.LeftControlListener, RightControlView.RightControlListener {
    /**
     * Keys read back by startEngine through getArguments, so the fragment must be created with
     * newInstance.
     */
    private static final String ARG_RES_PATH = "resPath";
    private static final String ARG_SCANNING = "scanning";
    /**
     * Name of the marker file inside the resource folder; it is written from
     * R.drawable.rose_image_device when absent.
     */
    private static final String MARKER_FILE = "rose_marker.png";
    /**
     * Bounds that the temperature buttons keep to; they do not limit what updateControlData shows.
     */
    private static final float MIN_TEMPERATURE = 16;
    private static final float MAX_TEMPERATURE = 30;
    // Engine pattern of each mode: auto, cool, dry, fan, heat.
    private static final int[] MODE_PATTERNS = {GreePattern.HSGreePatternNone, GreePattern.HSGamePatternSnowflake,
            GreePattern.HSGreePatternArefaction, GreePattern.HSGamePatternLeaf, GreePattern.HSGreePatternPink};

    /**
     * The control calls of the AR screen, carried out by the activity that holds the fragment.
     */
    public interface ArControlListener {
        void togglePower(boolean on);

        void setTemperature(float temperature);

        /**
         * @param speed 1 (quiet) to 7 (turbo)
         */
        void setWindSpeed(int speed);

        /**
         * @param mode 1 auto, 2 cool, 3 dry, 4 fan, 5 heat
         */
        void setMode(int mode);

        void toggleLight(boolean on);

        void toggleBottomRotation(boolean on);

        void openVideo();

        void setCurrentDeviceId(String id);
    }

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Moves view refreshes onto the main thread when updateControlData is called from another
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ArControlListener host;
    private ControlData controlData;
    private Hiar hiar;
    private Camera camera;
    /**
     * Filled by hiar.setCameraInfo when the camera opens, then used to compute projection.
     */
    private HiarqCameraCalib calib = new HiarqCameraCalib();
    /**
     * Reused for every frame: recognize or track writes the target's state and pose into it.
     */
    private HiarqTargetInfo target = new HiarqTargetInfo();
    private float[] projection = new float[16];
    /**
     * Chooses tracking over full recognition on the next frame; cleared whenever a frame loses the
     * target.
     */
    private boolean markerFound;
    private LeftControlView leftControl;
    private RightControlView rightControl;
    private TextView hintText;
    private TextView temperatureText;
    private TextView rotationText;
    private ListView deviceList;
    /**
     * Kept so that a camera opened after the surface exists can be attached to it; cleared when
     * the surface goes away.
     */
    private SurfaceHolder surfaceHolder;

    /**
     * @param resPath  folder of the engine's resources and of the marker picture
     * @param scanning whether the engine shows its scanning frame until the marker is found
     */
    public static ArFragment newInstance(String resPath, boolean scanning) {
        ArFragment fragment = new ArFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RES_PATH, resPath);
        args.putBoolean(ARG_SCANNING, scanning);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity must implement ArControlListener, or this cast throws ClassCastException.
        host = (ArControlListener) getActivity();
        View view = inflater.inflate(R.layout.ar16_fragment_ar, container, false);
        ((SurfaceView) view.findViewById(R.id.ar16_preview)).getHolder().addCallback(this);
        hintText = (TextView) view.findViewById(R.id.ar16_hint);
        temperatureText = (TextView) view.findViewById(R.id.ar16_temperature);
        rotationText = (TextView) view.findViewById(R.id.ar16_rotation);
        deviceList = (ListView) view.findViewById(R.id.ar16_device_list);
        leftControl = (LeftControlView) view.findViewById(R.id.ar16_left_control);
        rightControl = (RightControlView) view.findViewById(R.id.ar16_right_control);
        leftControl.setLeftControlListener(this);
        rightControl.setRightControlListener(this);
        rotationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlData == null) {
                    return;
                }
                // Asks for the opposite of the current rotation state; the label follows once
                // controlData changes.
                host.toggleBottomRotation(!controlData.bottomRotationOn);
                refreshViews();
            }
        });
        view.findViewById(R.id.ar16_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.openVideo();
            }
        });
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // Marks only the tapped entry as selected in the model list, then tells the
                // activity its mac.
                for (int i = 0; i < controlData.devicesModelList.size(); i++) {
                    controlData.devicesModelList.get(i).selected = i == position;
                }
                host.setCurrentDeviceId(controlData.devicesModelList.get(position).mac);
            }
        });
        // The engine starts before the first refresh; refreshViews does nothing until controlData
        // has arrived.
        startEngine();
        refreshViews();
        return view;
    }

    /**
     * Starts the engine on the resource folder and teaches the recognizer the marker picture,
     * written there from the app's own picture the first time.
     */
    private void startEngine() {
        String resPath = getArguments().getString(ARG_RES_PATH);
        GreeEngine.Instance().init(resPath);
        GreeEngine.Instance().switchCameraSanning(getArguments().getBoolean(ARG_SCANNING));
        hiar = new Hiar();
        Gallery gallery = hiar.getGallery();
        File marker = new File(resPath, MARKER_FILE);
        // The marker is written once per folder; later starts reuse the file.
        if (!marker.exists()) {
            writeMarker(marker);
        }
        // Checked again because writeMarker deletes the file when writing fails; in that case no
        // marker is registered.
        if (marker.exists()) {
            gallery.addMarker(marker.getAbsolutePath(), "rose");
        }
        // realize runs after the markers are added, including when none was added.
        gallery.realize();
    }

    private void writeMarker(File marker) {
        Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.rose_image_device);
        try {
            // Creates the folder in case the resource folder does not exist yet.
            marker.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(marker);
            try {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closed in finally, so the stream is released even when compress throws.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written file, so the next start writes it again instead of
            // registering a broken marker.
            marker.delete();
        }
    }

    /**
     * Shows the state the activity holds; the activity calls this again whenever the device
     * reports a new state, from whatever thread the report came on.
     */
    public void updateControlData(ControlData controlData) {
        this.controlData = controlData;
        // Android views may only be touched on the main thread, so calls from any other thread are
        // posted there; the field is set first either way.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshViews();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshViews();
                }
            });
        }
    }

    private void refreshViews() {
        // The views exist only after onCreateView; state delivered earlier is kept and shown by
        // the refresh at the end of onCreateView.
        if (controlData == null || leftControl == null) {
            return;
        }
        rightControl.setSwitchState(controlData.powerOn);
        leftControl.setLightSelected(controlData.lightOn);
        // Modes 1 to 5 become panel indexes 0 to 4, and values outside are clamped: mode 0 shows
        // 0, mode 9 shows 4.
        leftControl.selectMode(Math.max(0, Math.min(controlData.mode - 1, 4)));
        // The speed panel holds six icons until its list is first opened, so turbo shows as the
        // highest of those here.
        leftControl.selectSpeed(Math.max(0, Math.min(controlData.windSpeed - 1, 5)));
        // Shown as a whole number, so 26.5 becomes 26.
        temperatureText.setText(getString(R.string.ar16_temperature, (int) controlData.temperature));
        rotationText.setSelected(controlData.bottomRotationOn);
        List<String> names = new ArrayList<>();
        List<DeviceModel> models = controlData.devicesModelList;
        if (models != null) {
            for (DeviceModel model : models) {
                names.add(model.name);
            }
        }
        // The adapter is rebuilt on every refresh; the checked row is the device whose mac equals
        // currentDeviceID.
        deviceList.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.ar16_device_row, names));
        for (int i = 0; models != null && i < models.size(); i++) {
            deviceList.setItemChecked(i, models.get(i).mac.equals(controlData.currentDeviceID));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The engine resumes before the camera opens, so the first frame finds it running.
        GreeEngine.Instance().resume();
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released before the engine pauses, and releaseCamera removes the preview
        // callback, so no frame reaches a paused engine.
        releaseCamera();
        GreeEngine.Instance().pause();
    }

    private void openCamera() {
        try {
            // Camera.open throws RuntimeException when the camera is unavailable or in use.
            camera = Camera.open();
        } catch (RuntimeException e) {
            // No camera: the controls still work, the model is just not drawn.
            camera = null;
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        hiar.setCameraInfo(size, calib);
        // Computed on each opening from the calibration and the preview size, with near and far
        // planes 10 and 5000, and cloned so the field holds its own array.
        projection = Tools.getProjectMatrix(calib, size.width, size.height, 10, 5000).clone();
        camera.setPreviewCallback(this);
        // The surface may not exist yet; in that case surfaceCreated attaches it later.
        if (surfaceHolder != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        camera.startPreview();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame arrives during release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * One camera frame: the marker is searched for (tracked once found) and, while it is in
     * view, the model is drawn over it in the device's state.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arriving after release find hiar null and are dropped.
        if (hiar == null) {
            return;
        }
        if (markerFound) {
            hiar.track(data, target);
        } else {
            hiar.recognize(data, target);
        }
        // A frame that loses the marker switches back to recognition and shows the hint again.
        markerFound = target.state != HiarqTargetInfo.NONE;
        hintText.setVisibility(markerFound ? View.GONE : View.VISIBLE);
        if (markerFound && controlData != null) {
            GreeEngine engine = GreeEngine.Instance();
            // Pose and projection are set first; frame then draws with them and with the state set
            // below.
            engine.updateMatrix(Tools.getGLPose(target.pose), projection);
            engine.turnOn(controlData.powerOn);
            engine.setTemperature(controlData.temperature);
            engine.windSpeed(controlData.windSpeed);
            // Uses the same clamp as refreshViews: mode 1 (auto) draws HSGreePatternNone, and any
            // mode above 5 draws the heat pattern.
            engine.setPattern(MODE_PATTERNS[Math.max(0, Math.min(controlData.mode - 1, 4))]);
            engine.openLight(controlData.lightOn);
            engine.setFootRotate(controlData.bottomRotationOn);
            engine.frame();
        }
    }

    /**
     * Releases the camera, the engine and the recognizer, then tells the listener, which may
     * finish the screen.
     */
    public void setOnFinishListener(OnFinishListener listener) {
        release();
        listener.onFinish();
    }

    private void release() {
        releaseCamera();
        // releaseCamera and the hiar check skip what an earlier call already freed; the two engine
        // calls run on every call.
        GreeEngine.Instance().pause();
        GreeEngine.Instance().destroy();
        if (hiar != null) {
            hiar.destroy();
            hiar = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After setOnFinishListener has released, this second release finds camera and hiar
        // already null.
        release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept for openCamera; if the camera is already open, the preview is attached now.
        surfaceHolder = holder;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The engine is told the drawing size each time the surface size changes.
        GreeEngine.Instance().setViewSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    @Override
    public void onTemperatureUp() {
        if (controlData == null) {
            return;
        }
        // One step up, capped at 30: 29.5 with a step of 1 sends 30, not 30.5. The refresh then
        // shows controlData as it currently stands.
        host.setTemperature(Math.min(controlData.temperature + controlData.temperatureStep, MAX_TEMPERATURE));
        refreshViews();
    }

    @Override
    public void onTemperatureDown() {
        if (controlData == null) {
            return;
        }
        // One step down, floored at 16: 16.5 with a step of 1 sends 16.
        host.setTemperature(Math.max(controlData.temperature - controlData.temperatureStep, MIN_TEMPERATURE));
        refreshViews();
    }

    @Override
    public void onSwitchChanged(boolean on) {
        host.togglePower(on);
        refreshViews();
    }

    @Override
    public void onSpeedSelected(int windSpeedLevel) {
        host.setWindSpeed(windSpeedLevel);
        refreshViews();
    }

    /**
     * The panel counts modes from 0 (auto); the activity from 1.
     */
    @Override
    public void onModeSelected(int mode) {
        // For example, panel index 1 (cool) is sent as mode 2.
        host.setMode(mode + 1);
        refreshViews();
    }

    @Override
    public void onLightToggled(boolean on) {
        host.toggleLight(on);
        refreshViews();
    }

    @Override
    public void onUserTouch() {
    }
}
