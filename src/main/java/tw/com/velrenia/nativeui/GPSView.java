/*
 * Draws satellite status by handing each satellite list to a GpsSatelliteRenderer thread. The
 * thread's life follows the surface callbacks: surfaceCreated resumes and starts it,
 * surfaceChanged passes the size, and surfaceDestroyed pauses, releases and interrupts it, then
 * waits for it to end. The context must be a PPGGPSStatusView, because the two constructors that
 * build a renderer cast it.
 */
package tw.com.velrenia.nativeui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class GPSView extends SurfaceView implements SurfaceHolder.Callback
{
    private GpsSatelliteRenderer gpsThread=null;
    PPGGPSStatusView statusView;

    public GPSView(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
        // In the layout editor no callback or renderer is set up, so updateSatellites does
        // nothing.
        if(isInEditMode()==true)
            return;

        SurfaceHolder holder=getHolder();
        holder.addCallback(this);
        gpsThread=new GpsSatelliteRenderer(this,holder,ctx,new InflatedGpsViewHandler(this));
        this.statusView=(PPGGPSStatusView)ctx;

        setKeepScreenOn(true);
    }
    public GPSView(Context ctx)
    {
        super(ctx);

        SurfaceHolder holder=getHolder();
        holder.addCallback(this);
        gpsThread=new GpsSatelliteRenderer(this,holder,ctx,new GpsViewHandler(this));
        this.statusView=(PPGGPSStatusView)ctx;
        setKeepScreenOn(true);
        return ;
    }
    /**
     * Registers no callback and builds no renderer, so this view stays inert.
     */
    public GPSView(Context ctx, AttributeSet attrs, int defStyle)
    {
        super(ctx,attrs,defStyle);
    }
    public void updateSatellites(List sates)
    {
        if(gpsThread!=null)
        {
            gpsThread.enqueue(sates);
        }
        return;
    }
    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height)
    {
        if(gpsThread!=null)
            gpsThread.setSize(width, height);
    }
    public void onFinishInflate()
    {
        return;
    }
    public void surfaceCreated(SurfaceHolder holder)
    {
        if(gpsThread!=null)
        {
            gpsThread.resumeRendering();
            // A thread can be started only once; after surfaceDestroyed the field is null and the
            // callback is removed.
            gpsThread.start();
        }
    }
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        holder.removeCallback(this);
        boolean retry = true;
        if(gpsThread!=null)
        {
            gpsThread.pause();
            gpsThread.release();
            gpsThread.interrupt();
        }
        // wait for the renderer thread to finish
        while (retry==true)
        {
            try
            {
                if(gpsThread!=null)
                {
                    // Waits up to 600 ms per try; an interrupt only prints a stack trace and
                    // retries. The field is cleared only once the thread has ended.
                    gpsThread.join(600);
                    if(gpsThread.isAlive()==false)
                    {
                        gpsThread.queue=null;
                        gpsThread=null;
                        retry=false;
                    }
                }
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }
    }
    
}
