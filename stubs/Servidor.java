// Stand-in del servidor de Seguridad360 en server_url (127.0.0.1:8360): imprime la ruta y los campos
// de cada petición y responde 200 con una página corta de términos de uso (terminos_web_url).
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class Servidor {
	public static void main(String[] args) throws Exception {
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 8360), 0);
		servidor.createContext("/", intercambio -> {
			String campos = new String(intercambio.getRequestBody().readAllBytes(), "UTF-8");
			System.out.println(intercambio.getRequestURI().getPath() + " " + URLDecoder.decode(campos, "UTF-8"));
			byte[] respuesta = "<h1>Términos de uso de Seguridad360</h1>".getBytes("UTF-8");
			intercambio.sendResponseHeaders(200, respuesta.length);
			intercambio.getResponseBody().write(respuesta);
			intercambio.close();
		});
		servidor.start();
	}
}
