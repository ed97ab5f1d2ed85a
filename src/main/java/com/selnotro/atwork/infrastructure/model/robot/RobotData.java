package com.selnotro.atwork.infrastructure.model.robot;

import com.google.gson.annotations.SerializedName;

/**
 * One voice instruction: the spoken key (a "{...}" in it stands for any words, split locally into the prefix and
 * suffix around it) and the instruction, a URI whose host names the action.
 */
public class RobotData {

    @SerializedName("id")
    private String id;

    @SerializedName("key")
    private String key;

    @SerializedName("instruction")
    private String instruction;

    private transient String prefix;

    private transient String suffix;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
