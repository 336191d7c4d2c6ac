/*
 * Keeps a fixed pool of particles and renders the active ones as tinted, textured squares that
 * fade in and out, in a single OpenGL ES 1.x draw call. Every Particle is allocated in the
 * constructor with the same life span. add claims the first free slot, update forwards each active
 * particle to Particle.update, and draw packs the active particles' current positions, sizes and
 * alpha into freshly built arrays.
 */
package com.belsarex.framework;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ParticleSystem_dooor
{
	public final int mCapacity;
	/**
	 * The array is filled once by the constructor; mIsActive on each entry, not its presence,
	 * decides whether it is drawn.
	 */
	private Particle [] mParticles;
	
	/**
	 * A negative capacity fails at the array allocation with NegativeArraySizeException. A
	 * capacity of zero leaves add with no slot to fill and makes draw request zero vertices.
	 */
	public ParticleSystem_dooor(int capacity, int particleLifeSpan)
	{
		mCapacity = capacity;
		
		mParticles = new Particle[mCapacity];
		
		Particle[] parts = mParticles;
		
		for (int index = 0; index < mCapacity; ++index)
		{
			parts[index] = new Particle();
			parts[index].mLifeSpan = particleLifeSpan;
		}
	}
	
	public void add(float x, float y, float size, float MoveX, float MoveY)
	{
		add( x, y, size, MoveX, MoveY, 0 );
	}
	
	/**
	 * Scans from index 0 and fills the first slot whose mIsActive is false. If none is free the
	 * particle is dropped and nothing changes.
	 */
	public void add(float x, float y, float size, float MoveX, float MoveY, float sizeadd)
	{
		Particle [] parts = mParticles;
		
		for (int index = 0; index < mCapacity; ++index)
		{
			if (parts[index].mIsActive == false)
			{
				parts[index].mIsActive = true;
				parts[index].mX = x;
				parts[index].mY = y;
				parts[index].mSize = size;
				parts[index].mMoveX = MoveX;
				parts[index].mMoveY = MoveY;
				// Starting again at frame 0 restarts the alpha ramp and the size growth in draw.
				parts[index].mFrameNumber = 0;
				parts[index].sizeadd = sizeadd;
				return;
			}
		}
	}
	
	public void draw(GL10 gl, int texture)
	{
		// Tell OpenGL to use the vertex array we provide.
		
		Particle [] parts = mParticles;
				
		// Worst-case sizing for all slots active: 12 position floats, 24 color floats and 12
		// texture floats per particle. Active particles are packed from the front, and only that
		// prefix is drawn.
		float vertices[] = new float[2 * 3 * 2 * mCapacity];
		float colors[] = new float[4 * 3 * 2 * mCapacity];
		float textureCoordinates[] = new float[2 * 3 * 2 * mCapacity];
		
		int vi = 0;
		int ci = 0;
		int ti = 0;
		int liveParticleCount = 0;
		
		for (int index = 0; index < mCapacity; ++index)
		{
			if (parts[index].mIsActive) 
			{
				float x = parts[index].mX;
				float y = parts[index].mY;
				// Grows linearly with frame count; for example, mSize 8 with sizeadd 0.25 at frame
				// 16 gives 8 + 4 = 12.
				float size = parts[index].mSize + parts[index].mFrameNumber * parts[index].sizeadd;
				
				float x0 = x - size*0.5f;
				float x1 = x + size*0.5f;
				float y0 = y - size*0.5f;
				float y1 = y + size*0.5f;
				
				{
					// Two triangles share the x1,y1 and x0,y0 corners, giving 6 vertices per
					// square.
					vertices[ vi++ ] = x0;
					vertices[ vi++ ] = y1;
					
					vertices[ vi++ ] = x1;
					vertices[ vi++ ] = y1;
					
					vertices[ vi++ ] = x0;
					vertices[ vi++ ] = y0;
					
					vertices[ vi++ ] = x1;
					vertices[ vi++ ] = y1;
					
					vertices[ vi++ ] = x0;
					vertices[ vi++ ] = y0;
					
					vertices[ vi++ ] = x1;
					vertices[ vi++ ] = y0;
				}
				
				// fade in over the first half of the life span, fade out over the second
				float a = parts[index].mFrameNumber / (float)parts[index].mLifeSpan;
				// Example with mLifeSpan 40: frame 10 is 0.25 of the span, so alpha is 0.5; frame
				// 20 peaks at 1.0; frame 30 drops back to 0.5.
				if (a <= 0.5f)
					a = a*2.0f;
				else
					a = 1.0f - ((a - 0.5f)*2.0f);
				
				for( int i = 0 ; i < 2 * 3 ; i ++ )
				{
					// A fixed tint given as 8-bit channel values scaled to 0..1; only the alpha
					// differs between particles.
					colors[ ci++ ] = 33.0f/255.0f;
					colors[ ci++ ] = 215.0f/255.0f;
					colors[ ci++ ] = 255.0f/255.0f;
					colors[ ci++ ] = a;
				}

				// Texture corners are listed in the same order as the vertices, so (0,0) lands on
				// x0,y1 and (1,1) on x1,y0.
				textureCoordinates[ ti++ ] = 0.0f;
				textureCoordinates[ ti++ ] = 0.0f;
				
				textureCoordinates[ ti++ ] = 1.0f;
				textureCoordinates[ ti++ ] = 0.0f;
				
				textureCoordinates[ ti++ ] = 0.0f;
				textureCoordinates[ ti++ ] = 1.0f;
				
				textureCoordinates[ ti++ ] = 1.0f;
				textureCoordinates[ ti++ ] = 0.0f;
				
				textureCoordinates[ ti++ ] = 0.0f;
				textureCoordinates[ ti++ ] = 1.0f;
				
				textureCoordinates[ ti++ ] = 1.0f;
				textureCoordinates[ ti++ ] = 1.0f;
				
				++liveParticleCount;
			}
		}
		
		FloatBuffer vertexBuffer = GraphicUtil.makeFloatBuffer( vertices );
		FloatBuffer colorBuffer = GraphicUtil.makeFloatBuffer( colors );
		FloatBuffer textureBuffer = GraphicUtil.makeFloatBuffer( textureCoordinates );
			
		gl.glEnable( GL10.GL_TEXTURE_2D );
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		
		gl.glVertexPointer( 2, GL10.GL_FLOAT, 0, vertexBuffer );
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		
		gl.glColorPointer( 4, GL10.GL_FLOAT, 0, colorBuffer );
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		
		gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, textureBuffer );
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		// The vertex count is the number of live particles times 6, so the zero-filled tail of the
		// arrays is ignored.
		gl.glDrawArrays( GL10.GL_TRIANGLES, 0, liveParticleCount * 6 );
		
		// Texturing and the texture-coordinate array are disabled here, while the vertex and color
		// array states remain enabled.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable( GL10.GL_TEXTURE_2D );
	}
	
	public void update()
	{
		Particle [] parts = mParticles;
				
		for (int index = 0; index < mCapacity; ++index)
		{
			if (parts[index].mIsActive) 
			{
				parts[index].update();
			}
		}
	}
}
