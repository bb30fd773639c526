/*
 * Holds one person's record as read back from the camera and implements Parcelable so the record
 * can travel between Android components. The parcel constructor must read the fields in exactly
 * the order writeToParcel writes them; CREATOR rebuilds instances through that constructor.
 */
package brimetec.p2p.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A registered family member as the camera keeps it: name and group, and the air-conditioner
 * preferences applied when the camera recognises the face. Gender is 2 for male, 1 for female;
 * priority is stored from 0.
 */
public class Person implements Parcelable {
    private String personName;
    private String group;
    private int age;
    private int gender;
    /**
     * P2pCommand.toPerson fills windSpeed from the camera's "mode" key and windMode from
     * "smart_mode".
     */
    private int windSpeed;
    private int windMode;
    private int priority;
    private int character;
    private int coolTemp;
    private int heatTemp;
    /**
     * Not read from the camera's JSON by toPerson. It is set only through its setter or a parcel,
     * and toString leaves it out.
     */
    private int faceCount;

    /**
     * Leaves both strings null and every number 0.
     */
    public Person() {
    }

    public Person(String personName, String group) {
        this.personName = personName;
        this.group = group;
    }

    /**
     * The read order must match writeToParcel field for field. A field added or moved in only one
     * of the two shifts every later value.
     */
    protected Person(Parcel in) {
        personName = in.readString();
        group = in.readString();
        age = in.readInt();
        gender = in.readInt();
        windSpeed = in.readInt();
        windMode = in.readInt();
        priority = in.readInt();
        character = in.readInt();
        coolTemp = in.readInt();
        heatTemp = in.readInt();
        faceCount = in.readInt();
    }

    /**
     * Android looks up a static field named CREATOR to rebuild a Parcelable, so the name must
     * stay.
     */
    public static final Creator<Person> CREATOR = new Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel in) {
            return new Person(in);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Only 2 counts as male. The values 1, 0 or any other give false, so false does not mean
     * female.
     */
    public boolean isMale() {
        return gender == 2;
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(int windSpeed) {
        this.windSpeed = windSpeed;
    }

    public int getWindMode() {
        return windMode;
    }

    public void setWindMode(int windMode) {
        this.windMode = windMode;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getCharacter() {
        return character;
    }

    public void setCharacter(int character) {
        this.character = character;
    }

    public int getCoolTemp() {
        return coolTemp;
    }

    public void setCoolTemp(int coolTemp) {
        this.coolTemp = coolTemp;
    }

    public int getHeatTemp() {
        return heatTemp;
    }

    public void setHeatTemp(int heatTemp) {
        this.heatTemp = heatTemp;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two strings first, then nine ints, in the order the Parcel constructor reads them.
        dest.writeString(personName);
        dest.writeString(group);
        dest.writeInt(age);
        dest.writeInt(gender);
        dest.writeInt(windSpeed);
        dest.writeInt(windMode);
        dest.writeInt(priority);
        dest.writeInt(character);
        dest.writeInt(coolTemp);
        dest.writeInt(heatTemp);
        dest.writeInt(faceCount);
    }

    @Override
    public String toString() {
        return "Person{" +
                "personName='" + personName + '\'' +
                ", group='" + group + '\'' +
                ", age=" + age +
                ", gender=" + gender +
                ", windSpeed=" + windSpeed +
                ", windMode=" + windMode +
                ", priority=" + priority +
                ", character=" + character +
                ", coolTemp=" + coolTemp +
                ", heatTemp=" + heatTemp +
                '}';
    }
}
