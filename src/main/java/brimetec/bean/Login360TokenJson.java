/*
 * Same shape as Login360Json, but data is a Login360Token; r defaults to 0 and data to null until
 * the setters run.
 */
package brimetec.bean;

public class Login360TokenJson {
    Login360Token data;

    public int getR() {
        return r;
    }

    public Login360Token getData() {
        return data;
    }

    public void setData(Login360Token data) {
        this.data = data;
    }

    public void setR(int r) {
        this.r = r;
    }

    int r;

    public Login360TokenJson() {

    }

    @Override
    public String toString() {
        return "Login360TokenJson{" +
                "r=" + r +
                ", data=" + data +
                '}';
    }
}
