/*
 * Holds a face name with two resource ids, one for a small variant.
 */
package dalrevo.tools;

public class FaceDescript {
	public String m_face_name;
	public int m_res_id;
	public int m_res_id_small;

	public FaceDescript(String face_name, int res_id, int res_id_small) {
		m_face_name = face_name;
		m_res_id = res_id;
		m_res_id_small = res_id_small;
	}
}
