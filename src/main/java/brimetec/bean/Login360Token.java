package brimetec.bean;

/**
 * The token the camera service gives for one camera: the camera's id and the token that opens it.
 */
public class Login360Token {
    public String did;
    public String token;

    public String getDid() {
        return did;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Login360Token{did='" + did + "', token='" + token + "'}";
    }
}
