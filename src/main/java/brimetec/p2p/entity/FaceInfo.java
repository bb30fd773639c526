package brimetec.p2p.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One face picture the camera keeps for a person: the person, the group and the file name under
 * which the camera stores the picture.
 */
public class FaceInfo {
    private String personName;
    private String group;
    private String fileName;

    public FaceInfo(String personName, String group, String fileName) {
        this.personName = personName;
        this.group = group;
        this.fileName = fileName;
    }

    public String getPersonName() {
        return personName;
    }

    public String getGroup() {
        return group;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The picture's address as the camera's download command takes it:
     * {"group":...,"person_name":...,"file_name":...}.
     */
    public JSONObject getFileNameJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("group", group);
            obj.put("person_name", personName);
            obj.put("file_name", fileName);
        } catch (JSONException e) {
            // put only fails for a non-finite number, never for strings
        }
        return obj;
    }
}
