/*
 * Wraps an int r and a Login360Info data object with public accessors; r defaults to 0 and data to
 * null, which toString prints as null.
 */
package brimetec.bean;

public class Login360Json {
    Login360Info data;

    public int getR() {
        return r;
    }

    public Login360Info getData() {
        return data;
    }

    public void setData(Login360Info data) {
        this.data = data;
    }

    public void setR(int r) {
        this.r = r;
    }

    int r;

    public Login360Json() {

    }

    @Override
    public String toString() {
        return "Login360Json{" +
                "r=" + r +
                ", data=" + data +
                '}';
    }
}
