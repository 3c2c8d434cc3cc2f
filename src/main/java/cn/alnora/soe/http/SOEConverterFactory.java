package cn.alnora.soe.http;

import cn.alnora.soe.annotation.SOEResponse;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Answers of the methods marked @SOEResponse are read through SOEResponseConverter; other
 * methods are left to the next converter factory.
 */
public class SOEConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    public static SOEConverterFactory create() {
        return new SOEConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof SOEResponse) {
                return new SOEResponseConverter<>(type, gson);
            }
        }
        return null;
    }
}
