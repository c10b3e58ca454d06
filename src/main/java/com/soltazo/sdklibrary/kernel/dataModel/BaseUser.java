/*
 * Base user type whose only field, a private openId, has no accessor.
 */
package com.soltazo.sdklibrary.kernel.dataModel;

public class BaseUser {

    private String openId;

}
