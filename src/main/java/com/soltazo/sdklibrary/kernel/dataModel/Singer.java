/*
 * A singer with its own singerOpenId and name, both set by the constructor and changeable through
 * setters.
 */
package com.soltazo.sdklibrary.kernel.dataModel;

public class Singer extends BaseUser{

    private String singerOpenId;
    private String name;

    /**
     * The openId argument goes into singerOpenId, not the BaseUser openId field, which stays null.
     */
    public Singer(String openId,String name){
        this.singerOpenId = openId;
        this.name = name;
    }

    public void setSingerOpenId(String singerOpenId) {
        this.singerOpenId = singerOpenId;
    }

    public String getSingerOpenId() {
        return singerOpenId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
