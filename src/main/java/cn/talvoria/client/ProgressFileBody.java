package cn.talvoria.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.FileBody;

/**
 * 该类用于上传进度显示
 * 
 *
 */
public class ProgressFileBody extends FileBody{
	//上传进度回调
	private TransferProgress progress = null;
	
	/**
	 * 构造函数
	 * @param file
	 * @param mimeType
	 * @param progress
	 */
	public ProgressFileBody(File file, String mimeType, TransferProgress progress) {
		super(file, mimeType);
		this.progress = progress;
	}
	
	/**
	 * 重写writeTo方法，参考FileBody.writeTo，
	 * 修改处为每次上传完一定数量的字节后，更新上传字节数到progress中
	 */
	public void writeTo(final OutputStream out) throws IOException {
		if (out == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		InputStream instream = new FileInputStream(getFile());
		try {
			byte[] tmp = new byte[4096];
			int l;
			//if progress is set, show the uploading process
			if(null != progress) {
				// A long, so byte counts over 2 GB cannot overflow.
				long readBytes = 0;
				while ((l = instream.read(tmp)) != -1) {
					out.write(tmp, 0, l);
					readBytes += l;
					// A false return stops sending the rest of the file; the bytes already written
					// are still flushed. For a 10000-byte file, typical calls are 4096, 8192 and
					// 10000.
					if ( !progress.process(readBytes) ) {
						break;
					}
				}
			}
			//progress is unset, do plain write
			else {
				while ((l = instream.read(tmp)) != -1) {
					out.write(tmp, 0, l);
				}
			}
			out.flush();
		} finally {
			// Closed even if the callback or a write throws.
			instream.close();
		}
	}
}
