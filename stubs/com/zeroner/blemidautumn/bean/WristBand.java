// Stand-in for the band SDK written from the app's calls: a band seen by the scan or chosen for connecting.
package com.zeroner.blemidautumn.bean;

public class WristBand {
    private String name;
    private String address;
    private String alias;
    private int sdkType;

    public WristBand(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getSdkType() {
        return sdkType;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** Two bands are the same band when their addresses match. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WristBand)) return false;
        String other = ((WristBand) o).address;
        return address == null ? other == null : address.equalsIgnoreCase(other);
    }

    @Override
    public int hashCode() {
        return address == null ? 0 : address.toUpperCase().hashCode();
    }

    @Override
    public String toString() {
        return "WristBand{name=" + name + ", address=" + address + ", alias=" + alias + ", sdkType=" + sdkType + "}";
    }
}
