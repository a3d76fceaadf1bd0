/*
 * Turns a weather response body into a WeatherEntity by reading the first entry of data.forecast,
 * taking its type as the weather and joining its low and high values into a temperature range. A
 * missing level or any parse exception leaves the entity with unset fields, and checkResponse
 * accepts every response unchanged.
 */
package com.eldero.android.base.indexFrame.mvp;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class WeatherResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        WeatherEntity weatherEntity = new WeatherEntity();
        try{
            JSONObject  jsonObject=new JSONObject(result);
            if(!jsonObject.isNull("data")){
                JSONObject dataObj = jsonObject.optJSONObject("data");
                if(!dataObj.isNull("forecast")){
                    JSONArray jsonArray=dataObj.optJSONArray("forecast");
                    if(jsonArray !=null && jsonArray.length()>0){
                        JSONObject forecast=jsonArray.getJSONObject(0);
                        // The low value loses its prefix and its ℃ sign while the high keeps its
                        // unit, so a low ending in 5℃ and a high ending in 12℃ become "5-12℃".
                        String low = forecast.optString("low").replace("低温 ","").replace("℃","");
                        String high = forecast.optString("high").replace("高温 ","");
                        weatherEntity.setWeather(forecast.optString("type"));
                        weatherEntity.setTemperature(low+"-"+high);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return weatherEntity;
    }

}
