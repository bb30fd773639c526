/*
 * Holds one snapshot of a device's control state: power, target temperature with its adjustment
 * step, wind speed, mode, light, bottom rotation, the current device ID and a list of device
 * models. It implements Serializable, so any DeviceModel in the list must itself be serializable
 * when the object is serialized.
 */
package com.ralbevik.rose.bean;

import com.ralbevik.rose.model.DeviceModel;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is public and also reachable through its getter and setter. Both routes change the
 * same state, and no setter checks or limits its value.
 */
public class ControlData implements Serializable {
    public boolean powerOn;
    public float temperature;
    /**
     * The only field with a non-zero default: a new instance has a step of 1, while temperature,
     * wind speed and mode start at 0.
     */
    public float temperatureStep = 1;
    public int windSpeed;
    public int mode;
    public boolean lightOn;
    public boolean bottomRotationOn;//底部旋转
    public String currentDeviceID;
    /**
     * Null until a list is set.
     */
    public List<DeviceModel> devicesModelList;


    public boolean isPowerOn() {
        return powerOn;
    }

    public void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(int windSpeed) {
        this.windSpeed = windSpeed;
    }

    public float getTemperatureStep() {
        return temperatureStep;
    }

    public void setTemperatureStep(float temperatureStep) {
        this.temperatureStep = temperatureStep;
    }


    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isLightOn() {
        return lightOn;
    }

    public void setLightOn(boolean lightOn) {
        this.lightOn = lightOn;
    }

    public boolean isBottomRotationOn() {
        return bottomRotationOn;
    }

    public void setBottomRotationOn(boolean bottomRotationOn) {
        this.bottomRotationOn = bottomRotationOn;
    }

    public String getCurrentDeviceID() {
        return currentDeviceID;
    }

    public void setCurrentDeviceID(String currentDeviceID) {
        this.currentDeviceID = currentDeviceID;
    }

    public List<DeviceModel> getDevicesModelList() {
        return devicesModelList;
    }

    public void setDevicesModelList(List<DeviceModel> devicesModelList) {
        this.devicesModelList = devicesModelList;
    }
}
