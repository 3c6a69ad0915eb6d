/*
 * Plain holder for one relive price, with a getter and setter for each field. Nothing is checked,
 * so times, amounts and type codes are stored exactly as given.
 */
package com.evmevex.ready.jsonbean;

/**
 * A relive price in an award pool (STRATEGIES_BEAN table): the times-th relive in pool aptId
 * costs vpAmount of vpType (0 gold, 1 diamond).
 */
public class StrategiesBean {

    private int aptId;
    private int gameId;
    private int id;
    private int times;
    private int vpAmount;
    private int vpType;

    /**
     * Parameters follow the field order: aptId, gameId, id, times, vpAmount, vpType; swapping any
     * two of these ints compiles without error.
     */
    public StrategiesBean(int aptId, int gameId, int id, int times, int vpAmount, int vpType) {
        this.aptId = aptId;
        this.gameId = gameId;
        this.id = id;
        this.times = times;
        this.vpAmount = vpAmount;
        this.vpType = vpType;
    }

    /**
     * Leaves every field at 0 until the setters fill it.
     */
    public StrategiesBean() {
    }

    public int getAptId() {
        return this.aptId;
    }

    public void setAptId(int aptId) {
        this.aptId = aptId;
    }

    public int getGameId() {
        return this.gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTimes() {
        return this.times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getVpAmount() {
        return this.vpAmount;
    }

    public void setVpAmount(int vpAmount) {
        this.vpAmount = vpAmount;
    }

    public int getVpType() {
        return this.vpType;
    }

    public void setVpType(int vpType) {
        this.vpType = vpType;
    }
}
