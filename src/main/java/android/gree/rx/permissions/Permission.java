/*
 * Immutable value pairing a permission name with whether it was granted; equals and hashCode both
 * use the name and the flag, so two results for the same name but different outcomes are not
 * equal.
 */
package android.gree.rx.permissions;

/**
 * 权限请求返回
 */
public class Permission {

    /**
     * 权限标示, eg: "Manifest.permission.READ_PHONE_STATE"
     */
    public final String name;

    /**
     * 是否同意
     */
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        // name is dereferenced here and in hashCode, so a Permission built with a null name throws
        // on comparison or hashing.
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                '}';
    }
}
