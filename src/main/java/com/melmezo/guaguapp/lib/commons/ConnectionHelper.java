package com.melmezo.guaguapp.lib.commons;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.List;

/**
 * Peticiones a los servidores de GuaguApp.
 */
public final class ConnectionHelper {

	/**
	 * Envia postParams como formulario por POST a url y devuelve el cuerpo de la respuesta.
	 *
	 * @param url        direccion del servicio
	 * @param sinUso1    no se usa: todas las llamadas pasan null
	 * @param sinUso2    no se usa: todas las llamadas pasan null
	 * @param postParams parametros del formulario
	 * @return el cuerpo de la respuesta, nunca null
	 * @throws IOException si no se puede conectar o leer la respuesta
	 */
	@SuppressWarnings("deprecation")
	public static String getHttpsResponse(String url, Object sinUso1, Object sinUso2,
			List<NameValuePair> postParams) throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));

		HttpResponse response = httpClient.execute(httpPost);

		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

}
