/*
 * Bean for a weather reply. The annotation makes xUtils convert the body with
 * WeatherResponseParser whenever a request asks for this type.
 */
package com.eldero.android.base.indexFrame.mvp;

import org.xutils.http.annotation.HttpResponse;

/**
 * description: 天气，由WeatherResponseParser解析
 */
@HttpResponse(parser = WeatherResponseParser.class)
public class WeatherEntity {
    private String weather;
    /**
     * Kept as text, so any unit or symbol in the reply stays as it came.
     */
    private String temperature;
    private String city;

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
